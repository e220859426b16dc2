/*
 * These tests launch the ModellingSolutions sketch in a real window, send it synthetic left-button
 * mouse events and read its fields from the test thread while the sketch draws on its own thread.
 * Each test gets a fresh sketch from start and closes it in stop. The wait helpers poll frameCount
 * or t and fail after 20 seconds rather than hang.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;

/** Runs the real sketch on an X display, as its main does, and drives it with AWT mouse events. */
public class ModellingSolutionsTest {

  ModellingSolutions sketch;

  @Before
  public void start() throws InterruptedException {
    sketch = new ModellingSolutions();
    PApplet.runSketch(new String[] {"ModellingSolutions"}, sketch);
    // Two frames let setup run, so fontA and both sliders exist before any test reads them.
    waitFrames(2);
  }

  @After
  public void stop() {
    sketch.dispose();  // exit() would end the JVM
    // The frame is disposed separately so each test's window closes before the next one opens.
    sketch.frame.dispose();
  }

  @Test
  public void opensWindowWithFontAndCentredSliders() {
    assertEquals(700, sketch.getWidth());
    assertEquals(450, sketch.getHeight());
    assertEquals(36, sketch.fontA.getSize());
    assertNotNull(sketch.fontA.getGlyph('°'));
    for (ModellingSolutions.HScrollbar bar : new ModellingSolutions.HScrollbar[] {sketch.hsDrag, sketch.hsAngle}) {
      // spos plus half of sheight is the thumb's centre, and a delta of 0 requires it to sit
      // exactly at half the width.
      assertEquals(sketch.width / 2, bar.spos + bar.sheight / 2, 0);
    }
  }

  @Test
  public void ballsFlyAndRelaunchWhenTheDragFreeBallLands() throws InterruptedException {
    waitFrames(40);
    assertTrue(sketch.px1 > 0 && sketch.py1 > 0);
    assertTrue(sketch.px2 < sketch.px1);
    waitLaunch();
  }

  @Test
  public void dragSliderAtRightEndGivesHighestDragAtNextLaunch() throws InterruptedException {
    slide(sketch.hsDrag, sketch.width - 1);
    assertEquals(0.021f, sketch.k, 0.0005f);
  }

  @Test
  public void angleSliderAtLeftEndGivesFlatLaunch() throws InterruptedException {
    slide(sketch.hsAngle, 1);
    assertEquals(0, sketch.angle, 0.01f);
    assertEquals(0, sketch.q, 0.1f);
  }

  @Test
  public void pressBetweenOrBelowTheBarsMovesNoSlider() throws InterruptedException {
    float drag = sketch.hsDrag.spos, angle = sketch.hsAngle.spos;
    // y 45 lies between the bars and y 300 below them, so a drag from x 100 to 600 must leave both
    // thumbs exactly where they were.
    for (int y : new int[] {45, 300}) {
      mouse(MOUSE_PRESSED, 100, y);
      waitFrames(3);
      mouse(MOUSE_DRAGGED, 600, y);
      waitFrames(20);
      mouse(MOUSE_RELEASED, 600, y);
    }
    assertEquals(drag, sketch.hsDrag.spos, 0);
    assertEquals(angle, sketch.hsAngle.spos, 0);
  }

  /** Presses on the bar's thumb, drags it to x, releases, and waits for the launch that reads it. */
  void slide(ModellingSolutions.HScrollbar bar, int x) throws InterruptedException {
    int y = bar.ypos + bar.sheight / 2;
    // The press lands at half the width because each thumb starts centred there.
    mouse(MOUSE_PRESSED, sketch.width / 2, y);
    waitFrames(3);
    mouse(MOUSE_DRAGGED, x, y);
    waitFrames(3);
    mouse(MOUSE_RELEASED, x, y);
    // spos eases toward newspos over several frames, so this waits until they are within 1 pixel
    // and gives up after 300 frames.
    for (int i = 0; Math.abs(bar.newspos - bar.spos) > 1; i++) {
      assertTrue("the thumb did not settle", i < 300);
      waitFrames(1);
    }
    waitLaunch();
  }

  void mouse(int id, int x, int y) {
    // Only press and drag carry BUTTON1_DOWN_MASK, because a release reports no button held.
    int down = id == MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
    sketch.dispatchEvent(new MouseEvent(sketch, id, System.currentTimeMillis(), down, x, y, 1, false, BUTTON1));
  }

  void waitFrames(int n) throws InterruptedException {
    // The target is relative to the current frame, so a frameCount of 10 with n 3 waits for 13.
    int end = sketch.frameCount + n;
    long deadline = System.currentTimeMillis() + 20000;
    while (sketch.frameCount < end) {
      assertTrue("the sketch stopped drawing", System.currentTimeMillis() < deadline);
      Thread.sleep(5);
    }
  }

  /** Waits until t falls back, which is a new launch, then one frame more for the values it reads. */
  void waitLaunch() throws InterruptedException {
    long deadline = System.currentTimeMillis() + 20000;
    // t rises during a flight, so sampling continues until a reading falls below the previous one,
    // for example 2.4 followed by 0.
    for (float last = sketch.t, now; (now = sketch.t) >= last; last = now) {
      assertTrue("no new launch", System.currentTimeMillis() < deadline);
      Thread.sleep(5);
    }
    waitFrames(1);
  }
}
