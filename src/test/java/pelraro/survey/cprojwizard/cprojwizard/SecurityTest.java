/*
 * Checks that security.verifyPurchase, given a Base64 X.509 public key, the signed text and a
 * Base64 signature, returns true only for a signature made over exactly that text by that key's
 * private half.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    @Test
    public void verifyPurchaseAcceptsOnlyTheKeysSignatureOfThatData() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair key = gen.generateKeyPair(), other = gen.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        String data = "{\"orderId\":\"GPA.1\",\"purchaseState\":0}";

        assertTrue(security.verifyPurchase(pub, data, sign(key, data)));
        // Replacing every '0' turns purchaseState 0 into 1, so the signature of the original text
        // no longer matches.
        assertFalse(security.verifyPurchase(pub, data.replace('0', '1'), sign(key, data)));
        assertFalse(security.verifyPurchase(pub, data, sign(other, data)));
        assertFalse(security.verifyPurchase(pub, data, "bm90IGEgc2lnbmF0dXJl"));
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // verifyPurchase has to check SHA1withRSA over the UTF-8 bytes for the first assertion to
        // pass.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
