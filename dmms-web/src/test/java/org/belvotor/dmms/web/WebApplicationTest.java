/*
 * Runs the web application from src/main/webapp in an embedded Jetty server on a free local port
 * and uses it over HTTP: fetching pages, posting the sign-up, login and upload forms and reading
 * the library JSON. The server and its Spring context start once per class and are shared, so
 * accounts and media made by one test remain for the others. Each test gets a fresh HttpClient
 * whose cookies carry the session between its requests, and the security context is cleared after
 * every test. Some tests also take beans from the running context directly to prepare or check
 * data.
 */
package org.belvotor.dmms.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletHandler;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagAttributes;
import com.sun.facelets.tag.TagConfig;

import javax.faces.component.UIComponent;

import org.belvotor.dmms.auth.UserAuthService;
import org.belvotor.dmms.dao.ICategoryDao;
import org.belvotor.dmms.domain.Category;
import org.belvotor.dmms.domain.MediaFile;
import org.belvotor.dmms.domain.Tag;
import org.belvotor.dmms.service.IMediaFileService;
import org.belvotor.dmms.service.ITagService;
import org.belvotor.dmms.taglib.AuthorizeTagHandler;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.util.FormContentProvider;
import org.eclipse.jetty.client.util.MultiPartContentProvider;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the war in embedded Jetty and uses it over HTTP as a browser does.
 */
public class WebApplicationTest {
    private static Server server;
    private static WebAppContext webapp;
    private static String base;
    private static File uploadDir;
    private HttpClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the operating system pick a free port; the real address is read back after
        // start.
        server = new Server(new InetSocketAddress("localhost", 0));
        webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use the test's classes, so beans taken from its
        // context can be cast to the interfaces and classes the test itself loaded.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        // The trailing slash is dropped so paths that begin with a slash can be appended directly.
        base = server.getURI().toString().replaceAll("/$", "");
        // The upload folder sits one level under a new temporary directory, so the path-escape
        // check can look for a stray file in its parent. Its path then replaces dmms.app.uploaddir
        // in the applicationConfig properties so the app writes uploads there.
        uploadDir = new File(Files.createTempDirectory("dmms").toFile(), "uploads");
        ((Properties)bean("applicationConfig")).setProperty("dmms.app.uploaddir", uploadDir.getPath());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startClient() throws Exception {
        client = new HttpClient();
        client.start();
    }

    @After
    public void stopClient() throws Exception {
        client.stop();
        // One test puts an Authentication on SecurityContextHolder directly; clearing it here
        // keeps it from reaching later tests on this thread.
        SecurityContextHolder.clearContext();
    }

    @Test
    public void signUpSavesNewNamesOnly() throws Exception {
        String page = signUp("ann", "secret");
        // A successful sign-up is expected to show the login form, recognised by its j_username
        // field.
        assertTrue(page, page.contains("Your account was created") && page.contains("j_username"));
        assertTrue(signUp("ann", "other").contains("This user name is already taken."));
        // A blank password must be refused, so the following login as ben fails.
        assertTrue(signUp("ben", "").contains("User name and password must not be blank."));
        assertTrue(logIn("ben", "").contains("Bad credentials"));
    }

    @Test
    public void logInShowsTheUsersPartsAndLogOutEndsIt() throws Exception {
        // Without a login the upload page is expected to show the login form instead.
        assertTrue(get("/upload.xhtml").contains("j_username"));
        signUp("lou", "secret");
        assertTrue(logIn("lou", "wrong").contains("Bad credentials"));
        // The session cookie kept by this client carries the login into the following requests.
        logIn("lou", "secret");
        String home = get("/");
        assertTrue(home, home.contains("Logged in as lou") && home.contains("upload.xhtml"));
        assertFalse(home.contains("login.xhtml"));
        assertTrue(get("/upload.xhtml").contains("mediaTags"));
        get("/j_spring_security_logout");
        // After the logout URL the same session no longer reaches the upload form.
        assertTrue(get("/upload.xhtml").contains("j_username"));
    }

    @Test
    public void languageIsSwitchedAndRemembered() throws Exception {
        // The lang parameter switches the locale, and the later sign-up post, sent without it,
        // still answers in German within the same session.
        assertTrue(get("/?lang=de").contains("Registrieren"));
        assertTrue(signUp("", "x").contains("Benutzername und Passwort d\u00fcrfen nicht leer sein."));
        assertTrue(get("/?lang=en").contains("Sign up"));
    }

    @Test
    public void uploadSavesTheMediaWithCategoryAndTagsAndWritesTheFile() throws Exception {
        ITagService tagService = (ITagService)bean("tagService");
        // The tag old exists before the upload, so the test can check it is reused rather than
        // added again.
        tagService.addTag(new Tag("old"));
        signUp("uma", "secret");
        logIn("uma", "secret");

        // The filename field is left empty, so the stored name is expected to come from the
        // uploaded part, clip.txt; the tags arrive space-separated in one field.
        assertTrue(upload("Zulu", "", "old new", "some bytes").contains("Library (JSON)"));
        File written = new File(uploadDir, "clip.txt");
        assertEquals("some bytes", new String(Files.readAllBytes(written.toPath()), "UTF-8"));
        MediaFile saved = ((IMediaFileService)bean("mediaFileService")).getMediaFileByName("Zulu").get(0);
        assertEquals("clip.txt", saved.getMediaFileName());
        // old and new give two tags on the media, and old still has just one row.
        assertEquals(2, tagService.getTagsByMediaId(saved.getId()).size());
        assertEquals(1, tagService.getTagsByName("old").size());
        String library = get("/library?startIndex=0&segmentSize=100");
        // The form sent category id 1, which the library JSON is expected to show as Music.
        assertTrue(library, library.contains("\"mediacategory\":\"Music\"") && library.contains("Zulu"));

        // A file name containing ../ is expected to be refused, returning the upload form, with
        // nothing written beside the upload folder.
        assertTrue(upload("Escape", "../x", "old", "bad").contains("mediaTags"));
        assertFalse(new File(uploadDir.getParentFile(), "x").exists());
    }

    @Test
    public void libraryJsonGivesOneSegmentOrderedByName() throws Exception {
        IMediaFileService mediaFileService = (IMediaFileService)bean("mediaFileService");
        // Any existing category will do; the media only need a valid one.
        Category category = ((ICategoryDao)bean("categoryDao")).getAllCategories().get(1);
        for (String name : new String[] { "c", "a", "b" }) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.setMediaName(name);
            mediaFile.setMediaFileCategory(category);
            mediaFileService.addMediaFile(mediaFile);
        }
        // All names, sorted, give the expected order of the library; rows from other tests are
        // included, so only positions are compared.
        List<String> names = new ArrayList<String>();
        for (MediaFile mediaFile : mediaFileService.getAllMediaFiles()) {
            names.add(mediaFile.getMediaName());
        }
        Collections.sort(names);

        // startIndex 1 with segmentSize 1 is expected to return two entries, those at sorted
        // positions 1 and 2, along with size holding the total count.
        JSONObject json = (JSONObject)JSONValue.parse(get("/library?startIndex=1&segmentSize=1"));
        // json-simple parses whole numbers as Long, hence the cast.
        assertEquals((long)names.size(), json.get("size"));
        JSONArray page = (JSONArray)json.get("mediafiles");
        assertEquals(names.get(1), ((JSONObject)page.get(0)).get("medianame"));
        assertEquals(names.get(2), ((JSONObject)page.get(1)).get("medianame"));
        assertEquals(2, page.size());
    }

    @Test
    public void userAuthServiceLogsInWithTheRightPasswordOnly() throws Exception {
        signUp("max", "secret");
        UserAuthService userAuthService = (UserAuthService)bean("userAuthService");
        try {
            // authenticate with a wrong password must throw BadCredentialsException.
            userAuthService.authenticate(userAuthService.loadUserByUsername("max"), "wrong");
            fail("a wrong password was taken");
        } catch (BadCredentialsException expected) {
        }
        userAuthService.authenticate(userAuthService.loadUserByUsername("max"), "secret");
        // After the right password, getPrincipal is expected to return the user just
        // authenticated.
        assertEquals("max", userAuthService.getPrincipal().getUsername());
    }

    @Test
    public void authorizeTagAppliesItsBodyOnlyWhenEveryConditionHolds() throws Exception {
        // Puts a ROLE_USER authentication straight into the security context that the tag handler
        // reads; stopClient clears it afterwards.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("lou", "secret",
            new GrantedAuthority[] { new GrantedAuthorityImpl("ROLE_USER") }));
        // ROLE_ADMIN is absent and ROLE_USER is held, so both conditions hold and the body runs.
        assertTrue(authorizeTagApplies("ROLE_ADMIN", "ROLE_USER"));
        // ROLE_ADMIN is not held, so the all-granted condition fails and the body is skipped.
        assertFalse(authorizeTagApplies("ROLE_ADMIN", "ROLE_USER,ROLE_ADMIN"));
    }

    /**
     * Beans come from the running webapp's Spring context, not the test's own.
     */
    private static Object bean(String name) {
        return WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext()).getBean(name);
    }

    private String get(String path) throws Exception {
        // Goes through the shared client so its cookies, and with them the session, travel with
        // every request.
        return client.GET(base + path).getContentAsString();
    }

    private String viewState(String path) throws Exception {
        // JSF forms post back a hidden javax.faces.ViewState field; its value is taken from the
        // page so the next POST is accepted. The pattern expects name to come before value in that
        // input tag.
        Matcher matcher = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(get(path));
        assertTrue(path, matcher.find());
        return matcher.group(1);
    }

    /**
     * Posts the sign-up form as the page would: a fresh view state, the f_SUBMIT field, the
     * f:-prefixed inputs and the button's name with its label.
     */
    private String signUp(String username, String password) throws Exception {
        Fields fields = new Fields();
        fields.put("javax.faces.ViewState", viewState("/signup.xhtml"));
        fields.put("f_SUBMIT", "1");
        fields.put("f:username", username);
        fields.put("f:password", password);
        fields.put("f:go", "Sign up");
        return client.POST(base + "/signup.xhtml").content(new FormContentProvider(fields)).send().getContentAsString();
    }

    private String logIn(String username, String password) throws Exception {
        // Posts straight to Spring Security's login URL with its j_username and j_password fields;
        // the text returned is that of the page any redirect ends on.
        return client.POST(base + "/j_spring_security_check").param("j_username", username)
            .param("j_password", password).send().getContentAsString();
    }

    /**
     * Runs AuthorizeTagHandler over a hand-built sec:authorize tag carrying the two attributes.
     * Its next handler only sets a flag, so the result tells whether the handler passed control to
     * its body. apply gets null context and parent, so the handler must decide from the attributes
     * and SecurityContextHolder alone.
     */
    private boolean authorizeTagApplies(String ifNotGranted, String ifAllGranted) throws Exception {
        // A one-element array, so the anonymous handler below can set the flag.
        final boolean[] applied = { false };
        final com.sun.facelets.tag.Tag tag = new com.sun.facelets.tag.Tag(null, "", "authorize", "sec:authorize",
            new TagAttributes(new TagAttribute[] { new TagAttribute(null, "", "ifAllGranted", "ifAllGranted", ifAllGranted),
                new TagAttribute(null, "", "ifNotGranted", "ifNotGranted", ifNotGranted) }));
        new AuthorizeTagHandler(new TagConfig() {
            public com.sun.facelets.tag.Tag getTag() {
                return tag;
            }
            public FaceletHandler getNextHandler() {
                return new FaceletHandler() {
                    public void apply(FaceletContext context, UIComponent parent) {
                        applied[0] = true;
                    }
                };
            }
            public String getTagId() {
                return "authorize";
            }
        }).apply(null, null);
        return applied[0];
    }

    /**
     * Builds a multipart upload with the category fixed to id 1: the field pairs in order, then a
     * file part named clip.txt holding content. close ends the multipart body before it is sent.
     */
    private String upload(String mediaName, String fileName, String tags, String content) throws Exception {
        String[] fields = { "javax.faces.ViewState", viewState("/upload.xhtml"), "f_SUBMIT", "1", "f:name", mediaName,
            "f:filename", fileName, "f:category", "1", "mediaTags", tags, "f:go", "Upload" };
        MultiPartContentProvider form = new MultiPartContentProvider();
        // Steps through the array two at a time, name then value.
        for (int i = 0; i < fields.length; i += 2) {
            form.addFieldPart(fields[i], new StringContentProvider(fields[i + 1]), null);
        }
        form.addFilePart("f:file", "clip.txt", new StringContentProvider(content), null);
        form.close();
        return client.POST(base + "/upload.xhtml").content(form).send().getContentAsString();
    }
}
