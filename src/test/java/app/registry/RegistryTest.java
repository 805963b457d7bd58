package app.registry;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import components.ComponentLookup;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    /** A container holding the application context and the given version entries. */
    private static ComponentLookup container(Set versions) {
        return new ComponentLookup() {
            @Override
            public Object get(Class type) {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public Set getAll(Class type) {
                return versions;
            }
        };
    }

    @Test
    public void componentsGiveNameAndVersion() {
        VersionInfo fixed = (VersionInfo) ComponentRegistry.createComponent("core", "20.1").create(container(null));
        VersionInfo fromContext = (VersionInfo) ComponentRegistry.createContextComponent("android-target",
                context -> String.valueOf(((Context) context).getApplicationInfo().targetSdkVersion)).create(container(null));

        assertEquals("core/20.1", fixed.getName() + "/" + fixed.getVersion());
        assertEquals("android-target", fromContext.getName());
        assertEquals("34", fromContext.getVersion());
    }

    @Test
    public void libraryComponentJoinsNameVersionPairs() {
        Set<VersionInfo> versions = new LinkedHashSet<>();
        versions.add(VersionInfo.create("core", "20.1"));
        versions.add(VersionInfo.create("kotlin", "1.8"));

        VersionProvider provider = (VersionProvider) LibraryComponent.component().create(container(versions));

        assertEquals("core/20.1 kotlin/1.8", provider.getVersionString());
    }

    @Test
    public void libraryVersionIsTheKotlinRuntime() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), LibraryVersion.getVersion());
    }
}
