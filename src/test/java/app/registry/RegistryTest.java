/*
 * Checks that ComponentRegistry components yield a VersionInfo with a fixed or context-derived
 * version, that LibraryComponent joins a set of them into one user-agent string, and that
 * LibraryVersion reports the Kotlin runtime. Each factory runs against a hand-made
 * ComponentContainer.
 */
package app.registry;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    /** A container holding the application context and the given version entries. */
    private static ComponentContainer container(Set versions) {
        // Every provider yields the application whatever type is asked for, deferred lookups give
        // null, and every set lookup gives versions, null included.
        return new ComponentContainer() {
            @Override
            public <T> Provider<T> getProvider(Qualified<T> type) {
                // The cast is unchecked: a factory asking for another type still gets the
                // application and fails only where it uses it as that type.
                return () -> (T) RuntimeEnvironment.getApplication();
            }

            @Override
            public <T> Deferred<T> getDeferred(Qualified<T> type) {
                return null;
            }

            @Override
            public <T> Provider<Set<T>> setOfProvider(Qualified<T> type) {
                return () -> versions;
            }
        };
    }

    @Test
    public void componentsGiveNameAndVersion() {
        VersionInfo fixed = (VersionInfo) ComponentRegistry.createComponent("core", "20.1").getFactory().create(container(null));
        // The version is computed by the lambda from the application context that the container
        // provides.
        VersionInfo fromContext = (VersionInfo) ComponentRegistry.createContextComponent("android-target",
                context -> String.valueOf(((Context) context).getApplicationInfo().targetSdkVersion)).getFactory().create(container(null));

        assertEquals("core/20.1", fixed.getName() + "/" + fixed.getVersion());
        assertEquals("android-target", fromContext.getName());
        assertEquals("34", fromContext.getVersion());
    }

    @Test
    public void libraryComponentJoinsNameVersionPairs() {
        // LinkedHashSet keeps insertion order, so the expected join order, core then kotlin, is
        // fixed.
        Set<VersionInfo> versions = new LinkedHashSet<>();
        versions.add(VersionInfo.create("core", "20.1"));
        versions.add(VersionInfo.create("kotlin", "1.8"));

        UserAgentPublisher publisher = (UserAgentPublisher) LibraryComponent.component().getFactory().create(container(versions));

        assertEquals("core/20.1 kotlin/1.8", publisher.getUserAgent());
    }

    @Test
    public void libraryVersionIsTheKotlinRuntime() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), LibraryVersion.getVersion());
    }
}
