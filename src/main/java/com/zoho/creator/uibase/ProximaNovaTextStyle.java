/*
 * Lists the ProximaNova weights and slants as TextStyle values. Each has a name string that
 * getName returns, such as "semiBoldItalic" for SEMI_BOLD_ITALIC.
 */
package com.zoho.creator.uibase;

public enum ProximaNovaTextStyle implements TextStyle {
    NORMAL("normal"),
    LIGHT("light"),
    BOLD("bold"),
    ITALIC("italic"),
    BLACK("black"),
    BOLD_ITALIC("boldItalic"),
    EXTRA_BOLD("extraBold"),
    LIGHT_ITALIC("lightItalic"),
    SEMI_BOLD("semiBold"),
    SEMI_BOLD_ITALIC("semiBoldItalic");
    
    private String mName;
    
    private ProximaNovaTextStyle(String Name){
        mName = Name;
    }
    
    @Override
    public String getName(){
        return mName;
    }
}
