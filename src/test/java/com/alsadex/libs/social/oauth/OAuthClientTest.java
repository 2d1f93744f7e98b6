/*
 * Checks OAuthClient.signatureBaseString and sign on fixed inputs. The method, URL and parameter
 * pairs become three percent-encoded parts joined with &. The signature is then computed from that
 * string with the consumer secret and the token secret.
 */
package com.alsadex.libs.social.oauth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/** The signature base string and signature of RFC 5849, with the OAuth 1.0a spec's example. */
@RunWith(RobolectricTestRunner.class)
public class OAuthClientTest {

    @Test
    public void baseStringAndSignatureFollowTheSpec() throws IOException {
        // OAuth Core 1.0a, Appendix A.5: scheme and host lower-cased, default port and query dropped.
        String base = OAuthClient.signatureBaseString("get", "HTTP://Photos.Example.NET:80/photos?file=vacation.jpg&size=original",
                Arrays.asList(
                        new String[]{"oauth_consumer_key", "dpf43f3p2l4k3l03"},
                        new String[]{"oauth_token", "nnpp935s01sl7vtp"},
                        new String[]{"oauth_signature_method", "HMAC-SHA1"},
                        new String[]{"oauth_timestamp", "1191242096"},
                        new String[]{"oauth_nonce", "kllo9940pd9333jh"},
                        new String[]{"oauth_version", "1.0"},
                        new String[]{"size", "original"},
                        new String[]{"file", "vacation.jpg"}));
        // The parameters come sorted by name, file first. Each pair is joined with = and the pairs
        // with &, then the whole list is encoded again, so = becomes %3D and & becomes %26.
        assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26oauth_consumer_key%3Ddpf43f3p2l4k3l03"
                + "%26oauth_nonce%3Dkllo9940pd9333jh%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1191242096"
                + "%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0%26size%3Doriginal", base);
        // sign takes the base string, then the consumer secret, then the token secret, and returns
        // the Base64 text shown.
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", OAuthClient.sign(base, "kd94hf93k423kf44", "pfsferu6ol9j7j98"));

        // RFC 5849 3.4.1.3.2: sorted by name, then value ("a" before "a2"); RFC 3986 encoding.
        assertEquals("POST&https%3A%2F%2Fexample.com%3A8443%2F&a%3D1%26a%3Dr%2520b%26a2%3D~%252A",
                OAuthClient.signatureBaseString("POST", "https://example.com:8443",
                        Arrays.asList(new String[]{"a2", "~*"}, new String[]{"a", "r b"}, new String[]{"a", "1"})));
    }
}
