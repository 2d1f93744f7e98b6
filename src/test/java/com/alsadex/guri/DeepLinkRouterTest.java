/*
 * Parses links with DeepLinkRouter.fromString and checks the result. A link it takes gives a
 * handler with the parsed event id and parameters. A link it does not take gives no match, no
 * handler, and a false result from open.
 */
package com.alsadex.guri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsadex.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own links (QR codes, pushes, web pages) read into the action they ask for. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Encrypts the JSON into the q parameter of the app's own scheme, the form that fromString
     * accepts.
     */
    private static String link(String json) {
        return "alsadex://link?q=" + CryptoUtils.aesEncrypt(json);
    }

    @Test
    public void aModuleLinkGivesItsActionWithEventAndParameters() {
        DeepLinkRouter router = DeepLinkRouter.fromString(link(
                "{\"action\":\"lns_list\",\"eventId\":42,"
                        + "\"params\":{\"hashtag\":\"m7\",\"categoryId\":\"c3\",\"extra\":1}}"));

        assertTrue(router.matches());
        LnsListLink handler = (LnsListLink) router.getHandler();
        assertEquals(42L, handler.getEventId());
        // The unknown key extra is ignored, and url, which the link does not give, stays null.
        LnsListLink.Params params = (LnsListLink.Params) handler.getParams();
        assertEquals("m7", params.hashtag);
        assertEquals("c3", params.categoryId);
        assertNull(params.url);
    }

    @Test
    public void anUnknownLinkMatchesNothingAndOpensNothing() {
        // These are three failures of different kinds: an action with no handler, a q value the
        // router does not accept, and a scheme other than the app's.
        DeepLinkRouter unknownAction = DeepLinkRouter.fromString(link("{\"action\":\"teleport\",\"eventId\":42}"));
        DeepLinkRouter notEncrypted = DeepLinkRouter.fromString("alsadex://link?q=bm90IGVuY3J5cHRlZA");
        DeepLinkRouter otherScheme = DeepLinkRouter.fromString("https://example.com/link?q=x");

        for (DeepLinkRouter router : new DeepLinkRouter[]{unknownAction, notEncrypted, otherScheme}) {
            assertFalse(router.matches());
            assertNull(router.getHandler());
            // For each of these, open returns false rather than throwing, given only the
            // application context.
            assertFalse(router.open(RuntimeEnvironment.getApplication()));
        }
    }
}
