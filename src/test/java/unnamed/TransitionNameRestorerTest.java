/*
 * Checks that TransitionNameRestorer.run() renames each listed view through the map. A view whose
 * current name has no entry ends up with a null transition name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransitionNameRestorerTest {

    @Test
    public void renamesThroughTheMapAndClearsUnmappedNames() {
        View mapped = new View(RuntimeEnvironment.getApplication());
        View unmapped = new View(RuntimeEnvironment.getApplication());
        mapped.setTransitionName("hero");
        unmapped.setTransitionName("other");
        Map<String, String> names = new HashMap<>();
        names.put("hero", "restored");

        // The first constructor argument is null here, and run() still applies the renames to the
        // list it is given.
        new TransitionNameRestorer(null, new ArrayList<>(Arrays.asList(mapped, unmapped)), names).run();

        assertEquals("restored", mapped.getTransitionName());
        assertNull(unmapped.getTransitionName());
    }
}
