/*
 * Checks that DataManager encrypts values in the save preferences under the SECURE_KEY_SEED
 * string, and that decrypting with another key does not give the text back.
 */
package com.ge.commonframework.systemUtility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void readsBackAValueStoredEncryptedUnderTheKeySeed() {
        Context context = RuntimeEnvironment.getApplication();
        String seed = "0123456789abcdef";
        // The store is filled by hand with a seed and a value encrypted under it, so
        // LoadDataFromLocal has to decrypt with the stored seed.
        context.getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("SECURE_KEY_SEED", seed)
                .putString("xmppCredential", DataManager.encryption("{\"jid\":\"m_u@host\"}", seed))
                .commit();

        assertEquals("{\"jid\":\"m_u@host\"}", DataManager.LoadDataFromLocal(context, "xmppCredential"));

        // Storing through DataManager then overwrites the value, and reading it back must give the
        // new JSON.
        DataManager.StoreDataToLocal(context, "xmppCredential", "{\"jid\":\"n_u@host\"}");
        assertEquals("{\"jid\":\"n_u@host\"}", DataManager.LoadDataFromLocal(context, "xmppCredential"));
    }

    @Test
    public void aValueEncryptedUnderAnotherKeyDoesNotDecrypt() {
        String encrypted = DataManager.encryption("secret", "0123456789abcdef");
        assertEquals("secret", DataManager.decryption(encrypted, "0123456789abcdef"));
        // A wrong key returns the text BadPaddingException instead of throwing.
        assertEquals("BadPaddingException", DataManager.decryption(encrypted, "fedcba9876543210"));
    }
}
