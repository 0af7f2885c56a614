// Server replacement (stubs/server): the field type numbers of form meta ("type"), as the
// SDK's ZCFieldType.getFieldType reads them, and the groups the server treats alike.
package stubserver;

final class Types {
    static final int NUMBER = 5;
    static final int CURRENCY = 8;
    static final int DROPDOWN = 13;
    static final int RADIO = 14;
    static final int MULTISELECT = 15;
    static final int CHECKBOXES = 16;
    static final int URL = 18;
    static final int IMAGE = 19;
    static final int NAME = 26;
    static final int ADDRESS = 27;
    static final int PHONE_NUMBER = 28;
    static final int SUB_FORM = 29;
    static final int SECTION = 30;
    static final int USERS = 32;
    static final int USERS_MULTISELECT = 33;

    private Types() {
    }

    static boolean isMulti(int type) {
        return type == MULTISELECT || type == CHECKBOXES || type == USERS_MULTISELECT;
    }

    static boolean isSingle(int type) {
        return type == DROPDOWN || type == RADIO || type == USERS;
    }
}
