/*
 * Runs the SDK's V1 request path end to end against the local test server: building URLs, sending
 * requests through NetworkUtil and parsing the answers into sections, forms, reports, records and
 * rules. Every test starts from signIn, which initialises the shared SDK singleton, starts the
 * server, points storage at the app's files directory and logs in with a token the server issued.
 * The helpers find components by link name in the section list, submit the Jobs form and look
 * records up by a field value. Most tests read the server's state, change it through a request and
 * read it again. A few tests also cover rule parsing, TLS consent, rich-text image URLs and
 * failing requests.
 */
package com.zoho.creator.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalbetix.daaaasi.RecordsDBHelper;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCRule;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.user.ZOHOUser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import testsupport.TestServer;

/**
 * The V1 protocol of the SDK (ZCURL, NetworkUtil, the parsers) against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkProtocolTest {

    /**
     * The application the server serves; it is built after login and passed to every section
     * fetch.
     */
    private ZCApplication application;

    @Before
    public void signIn() throws Exception {
        // The SDK is initialised with the Robolectric application before the server starts and
        // before the storage, database and login settings are made.
        ZOHOCreator.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        TestServer.start();
        ZCFileUtil.INSTANCE.setUserPrivateDirectory(RuntimeEnvironment.getApplication().getFilesDir());
        ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
        // OAuth is switched off before login, which then uses the token returned by the server's
        // sign-in.
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        String token = TestServer.signIn("jane@example.com", "jane-pass");
        ZOHOUser user = ZOHOCreator.INSTANCE.login(token, false, null, null, null);
        // Checks that the login answer was parsed into the signed-in user's details.
        assertEquals("Jane Doe", user.getFullName());
        application = new ZCApplication("acme", "Field Service", "field_service", false, null);
    }

    /**
     * Walks every section's components and returns the first with this link name; a missing one
     * fails the test with an AssertionError naming it.
     */
    private ZCComponent component(String linkName) throws ZCException {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component;
                }
            }
        }
        throw new AssertionError(linkName + " not in the sections");
    }

    /**
     * Loads the Jobs form meta, sets Title and submits through the first SUBMIT button. An empty
     * title is how the mandatory-value test gets the server's validation error.
     */
    private ZCActionResult submitJob(String title) throws ZCException {
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(component("Jobs"), true);
        form.getZCFieldByLinkName("Title").getRecordValue().setValue(title);
        for (ZCButton button : form.getButtons()) {
            if (button.getButtonType() == ZCButtonType.SUBMIT) {
                return ZOHOCreatorFormUtil.submitForm(button, true);
            }
        }
        throw new AssertionError("no submit button");
    }

    /**
     * Matches a record when any of its values equals the title, not only the Title field. Returns
     * null when none does, which the delete test checks for.
     */
    private ZCRecord findJob(ZCReport report, String title) {
        for (ZCRecord record : report.getRecords()) {
            for (ZCRecordValue value : record.getValues()) {
                if (title.equals(value.getValue())) {
                    return record;
                }
            }
        }
        return null;
    }

    @Test
    public void sectionsListTheApplicationsComponents() throws Exception {
        ZCComponent jobs = component("Jobs");
        assertEquals("New Job", jobs.getComponentName());
        assertNotNull(component("All_Jobs"));
    }

    @Test
    public void formMetaGivesTheFieldsAndButtons() throws Exception {
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(component("Jobs"), true);
        assertNotNull(form.getZCFieldByLinkName("Title"));
        assertFalse(form.getButtons().isEmpty());
    }

    @Test
    public void submittedRecordShowsInTheReportAndDeleteRemovesIt() throws Exception {
        ZCActionResult result = submitJob("Paint the fence");
        assertFalse(result.getMainErrorMessage(), result.isError());

        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1);
        ZCRecord added = findJob(report, "Paint the fence");
        assertNotNull(added);

        // Deletes by record ID, then fetches the report anew so the check covers the server, not
        // only the local copy.
        ZCActionResult deleted = ZOHOCreatorReportUtil.INSTANCE.deleteRecords(report, Collections.singletonList(added.getRecordId()), true);
        assertFalse(deleted.isError());
        assertEquals(null, findJob(ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1), "Paint the fence"));
    }

    @Test
    public void recordsCarryTheActionsAndFormattingOfTheReportMeta() throws Exception {
        ZCRecord record = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Customers"), -1).getRecords().get(0);
        // Tap, left swipe and right swipe each take their actions from the report meta; the right
        // swipe list holds DELETE at index 1.
        assertEquals(ZCActionType.RECORD_SUMMARY, record.getOnTapRecordAction().getActions().get(0).getType());
        assertEquals(ZCActionType.EDIT, record.getOnLeftSwipeRecordAction().getActions().get(0).getType());
        assertEquals(ZCActionType.DELETE, record.getOnRightSwipeRecordAction().getActions().get(1).getType());
        // Bold formatting comes per column from the meta: Customer_Name is bold, City is not.
        assertTrue(record.getRecordValueMap().get("Customer_Name").isBold());
        assertFalse(record.getRecordValueMap().get("City").isBold());
    }

    @Test
    public void customActionOfTheReportMetaRunsOnTheServer() throws Exception {
        submitJob("Oil the hinges");
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1);
        // The first custom action of the report meta is run on one record by its ID and workflow
        // link name, and the server's reply supplies the success message.
        ZCAction markDone = report.getCustomActions().get(0);
        long id = findJob(report, "Oil the hinges").getRecordId();
        ZCActionResult result = ZOHOCreatorReportUtil.INSTANCE.executeCustomAction(report, markDone.getCustomActionId(), markDone.getWorkflowLinkName(), Collections.singletonList(id));
        assertEquals("Job marked done", result.getSuccessMessage());

        report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1);
        // The action's effect shows on a fresh fetch, with Progress read back as the string 100.
        assertEquals("100", findJob(report, "Oil the hinges").getRecordValueMap().get("Progress").getValue());
        // Removes the record so this job does not stay in the report.
        ZOHOCreatorReportUtil.INSTANCE.deleteRecords(report, Collections.singletonList(id), true);
    }

    @Test
    public void recordsCountTheCommentsTheServerHolds() throws Exception {
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Customers"), -1);
        assertTrue(report.isCommentsEnabled());
        // The record at index 1 is read again after the comment is added, so the check relies on
        // the server keeping the record order between fetches; an old count of 2 needs a new count
        // of 3.
        ZCRecord record = report.getRecords().get(1);
        ZOHOCreatorReportUtil.INSTANCE.addCommentToRecord(report, record, new ZCCommentContent("Called back", new ArrayList<>()), -1);
        int count = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Customers"), -1).getRecords().get(1).getCommentsCount();
        assertEquals(record.getCommentsCount() + 1, count);
    }

    @Test
    public void recordsSavedOfflineReadBackWithTheirChoiceAndAddressValues() throws Exception {
        ZCComponent sites = component("Job_Sites");
        ZCReport online = ZOHOCreatorReportUtil.INSTANCE.getReport(true, sites, -1);
        // The table name joins owner, app link name and report link name after a fixed prefix.
        String table = "zcViewOffline_acme_field_service_Job_Sites";
        // The table and its view details are created before storing, which writes the fetched
        // records into that table.
        ZOHOCreator.INSTANCE.getRecordDBHelper().createTable(table, online, online.getColumns());
        ZOHOCreator.INSTANCE.getRecordDBHelper().insertViewDetails(table, online, application);
        ZCOfflineUtil.INSTANCE.storeRecordsOffline(online, 1, 200, 1, table, true, new ArrayList<BasicNameValuePair>());
        // The component gets the table name and becomes current before the offline parse runs.
        sites.setOfflineStoredTableName(table);
        ZOHOCreator.INSTANCE.setCurrentComponent(sites);
        // A new report with only the online columns, so any record found afterwards was read from
        // the database, not the network.
        ZCReport offline = new ZCReport("acme", "field_service", online.getType(), online.getComponentName(), "Job_Sites");
        offline.addColumns(online.getColumns());
        XMLParserKt.INSTANCE.parseOfflineRecords(offline);
        ZCRecord record = findJob(offline, "Replace breaker panel");
        // A choice field reads back as its label, and an address as its parts joined by a comma
        // and a space, with the latitude kept as a string.
        assertEquals("In Progress", record.getRecordValueMap().get("Status").getDisplayValue());
        assertEquals("1 Main St, Boston, MA, 02108, USA", record.getRecordValueMap().get("Site_Address").getDisplayValue());
        assertEquals("42.3588", record.getRecordValueMap().get("Site_Address").getLatitude());
    }

    @Test
    public void groupAndSortOrderOfTheReportMetaReachTheColumns() throws Exception {
        // The view request is built by hand to add viewmeta, groupBy and sortBy; each spec names a
        // field followed by :false;, which must come back as descending order.
        URLPair pair = ZCURL.INSTANCE.viewURL("field_service", "All_Jobs", "acme");
        List<BasicNameValuePair> params = new ArrayList<>(pair.getNvPair());
        params.add(new BasicNameValuePair("viewmeta", "true"));
        params.add(new BasicNameValuePair("groupBy", "Status:false;"));
        params.add(new BasicNameValuePair("sortBy", "Title:false;"));
        // The raw answer is parsed straight into a report tied to the All_Jobs component.
        ZCReport report = (ZCReport) JSONParserKt.parseForView(NetworkUtil.postURL(pair.getUrl(), params), "field_service", "acme",
                ZCComponentType.REPORT, 0, 2026, true, null, false, component("All_Jobs"));
        assertFalse(report.getGroupByColumns().get(0).isSortOrderForGroupByAscending());
        assertEquals("Title", report.getSortByColumns().get(0).getFieldName());
        assertFalse(report.getSortByColumns().get(0).isSortOrderForSortByAscending());
    }

    @Test
    public void submitWithoutAMandatoryValueReportsTheServersError() throws Exception {
        ZCActionResult result = submitJob("");
        assertTrue(result.isError());
        assertFalse(result.getMainErrorMessage().isEmpty());
    }

    @Test
    public void unknownPortalAnswersWithTheServersMessage() throws Exception {
        // An unknown domain yields a map with status error and the server's message, not an
        // exception.
        java.util.HashMap<String, String> details = ZOHOCreator.getPortalDetails("nowhere.example");
        assertEquals("error", details.get("status"));
        assertEquals("Portal Id or Domain Name is not valid.", details.get("message"));
    }

    @Test
    public void unreachableServerFallsBackToTheCachedSections() throws Exception {
        int fetched = ZOHOCreator.getSectionList(application, true).size();
        // The domain now points to port 1 of the local host, which this test treats as
        // unreachable. The section list still returns the same count as before, while the form
        // request must throw a network-unavailable exception.
        ZOHOCreator.INSTANCE.setDefaultCreatorDomain("127.0.0.1:1");
        assertEquals(fetched, ZOHOCreator.getSectionList(application, true).size());
        try {
            ZOHOCreatorFormUtil.getSelectedForm(component("Jobs"), true);
            fail("an unreachable server must fail the request");
        } catch (ZCException expected) {
            assertTrue(expected.isNetworkUnAvailableException());
        }
    }

    @Test
    public void sslConsentTrustsTheConsentedHostOnly() throws Exception {
        // A fresh self-signed RSA key for CN=localhost is made with the JDK keytool into a
        // temporary PKCS12 store; a non-zero exit code fails the test.
        File keyStore = new File(Files.createTempDirectory("ssl").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.start();
        int port = server.getAddress().getPort();
        // Captured before the factory runs so the finally block can restore it.
        HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            CustomSocketFactory factory = new CustomSocketFactory();
            // Consent is given for localhost with this port only.
            factory.allowAllCertificate(RuntimeEnvironment.getApplication(), "localhost:" + port);
            SSLSocket consented = (SSLSocket) factory.createSocket(new Socket("127.0.0.1", port), "localhost", port, true);
            consented.startHandshake();
            consented.close();

            HttpsURLConnection other = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
            other.setSSLSocketFactory(factory);
            try {
                other.getResponseCode();
                fail("a host the user did not consent to was trusted");
            } catch (SSLException expected) {
            }
        } finally {
            // Runs even when an assertion fails, restoring the verifier captured above and
            // stopping the server.
            HttpsURLConnection.setDefaultHostnameVerifier(platformVerifier);
            server.stop(0);
        }
    }

    @Test
    public void capitalisedV1RulesBindToTheirFields() throws Exception {
        ZCField anonymous = new ZCField("Send_Anonymous", ZCFieldType.DECISION_CHECK_BOX, "Send anonymously");
        ZCField email = new ZCField("Email", ZCFieldType.EMAIL, "Email");
        // Rule JSON with upper-case keys; parsing binds each rule to the field its task names, so
        // Email holds the rule, and the same rule is in the returned list.
        List<ZCRule> rules = JSONParserKt.parseForRules(new JSONArray("[{\"TASKS\":[{\"TASK_CONFIG\":{\"FIELDS\":[\"Email\"]},\"TASK_TYPE\":1}],"
                + "\"EXECUTEON\":3,\"CONDITION_FIELDS\":[\"Send_Anonymous\"],\"CONDITION\":\"Send_Anonymous == true\"}]"),
                Arrays.asList(anonymous, email), false, new ArrayList<ZCButton>());
        assertNotNull(email.getFieldRule());
        assertTrue(rules.contains(email.getFieldRule()));
    }

    @Test
    public void refusedTokenFailsTheRequest() throws Exception {
        // After a login with a token the server refuses, the next request must throw, with 401 in
        // its log message.
        ZOHOCreator.INSTANCE.login("not-a-token", false, null, null, null);
        try {
            ZOHOCreator.getSectionList(application, true);
            fail("a refused token must not give sections");
        } catch (ZCException expected) {
            assertTrue(expected.getLogMessage(), expected.getLogMessage().contains("401"));
        }
    }

    @Test
    public void aProtocolRelativeImageInRichTextKeepsItsHostAndTakesTheServersScheme() {
        // A protocol-relative src keeps its host and gets the SDK's scheme prefix; a root-relative
        // src gets the full server URL in front.
        String html = JSONParserKt.replaceURLForCreatorImage("<p><img src=\"//cdn.example.com/a.png\"> <img src=\"/api/img.png\"></p>");
        assertTrue(html, html.contains("src=\"" + ZOHOCreator.getPrefix() + "://cdn.example.com/a.png\""));
        assertTrue(html, html.contains("src=\"" + ZCURL.INSTANCE.getCreatorServerURL() + "/api/img.png\""));
    }
}
