/*
 * Checks that DebouncedClickListener reports a click closely following the previous one as double
 * and others as single.
 */
package app.ui.clicks;

import static org.junit.Assert.*;

import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

  @Test
  public void clickWithin400msIsDoubleOtherwiseSingle() {
    List<String> seen = new ArrayList<>();
    DebouncedClickListener listener = new DebouncedClickListener() {
      @Override
      public void onDoubleClick(View view) {
        seen.add("double");
      }

      @Override
      public void onSingleClick(View view) {
        seen.add("single");
      }
    };
    View view = new View(RuntimeEnvironment.getApplication());

    listener.onClick(view);
    listener.onClick(view);
    // Moving the last click exactly 400 ms back makes the third click single, so a 400 ms gap no
    // longer counts as double, while the second click, made at once, does.
    listener.lastClickTime = System.currentTimeMillis() - 400;
    listener.onClick(view);

    assertEquals(List.of("single", "double", "single"), seen);
  }
}
