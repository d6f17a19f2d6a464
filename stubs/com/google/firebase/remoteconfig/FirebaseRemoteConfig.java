/*
 * Stand-in for Firebase Remote Config, which no registry here serves: a small working replacement
 * with just the members the app calls. Its "server" is a properties file named by the system
 * property firebase.remoteconfig.file; with no file there are no values, and getBoolean is false
 * for a key it lacks.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Properties fetched = new Properties();
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Reads the values anew; the cache age is not kept, since reading a local file costs little.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Properties values = new Properties();
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    /**
     * Only "true", in any case, reads as true here, whereas the SDK also takes values such as 1,
     * yes or on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key, "false").trim());
    }
}
