/*
 * Checks the engine rules that other screens build on: per-id timers, the countdown clock driven
 * by frames, mesh buffers in fixed point, sprite movement and the text texture upload. Time moves
 * only when a test idles the Robolectric main looper, so each step is an exact number of
 * milliseconds. GL calls go to GLStandIn, which counts them by name.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altarel.sp.ca.R;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.graphics.TextRenderer;
import com.dranovex.racing.speed.render.Mesh;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import glstub.GLStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules of the engine core that every screen stands on. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    /**
     * Idling the paused main looper also moves SystemClock forward by the same amount; that is how
     * these tests move the engine's time.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void timerFiresAtMostOncePerPeriod() {
        assertTrue("a timer never fired fires", BaseRenderer.timerElapsed(7, 500L));
        assertFalse(BaseRenderer.timerElapsed(7, 500L));
        advance(499);
        assertFalse(BaseRenderer.timerElapsed(7, 500L));
        assertTrue("timers are kept per id", BaseRenderer.timerElapsed(8, 500L));
        advance(1);
        assertTrue(BaseRenderer.timerElapsed(7, 500L));
        assertFalse(BaseRenderer.timerElapsed(7, 500L));
    }

    @Test
    public void countdownAdvancesEachSecondOfMenuFrames() throws Exception {
        GameHarness game = GameHarness.start();
        BaseRenderer.countdownPhase = -4;
        BaseRenderer.countdownSub = 0;
        BaseRenderer.elapsedMs = 0L;
        // Each frame adds 100 ms, so nine frames make 900 ms and the phase stays put. The tenth
        // reaches 1000 ms, steps the phase to -3 and starts elapsedMs again from 0.
        game.frames(9);
        assertEquals(-4, BaseRenderer.countdownPhase);
        assertEquals(900L, BaseRenderer.elapsedMs);
        game.frame();
        assertEquals(-3, BaseRenderer.countdownPhase);
        assertEquals(0L, BaseRenderer.elapsedMs);

        // A 5000 ms gap before one frame is capped, so elapsedMs grows by only 100.
        advance(5000);
        game.frame();
        assertEquals("a long frame counts as 100 ms", 100L, BaseRenderer.elapsedMs);
        assertEquals(3F, BaseRenderer.frameTime, 0.01F);

        // Phase 59 plus one more second wraps to 0 and carries one into countdownSub.
        BaseRenderer.countdownPhase = 59;
        BaseRenderer.elapsedMs = 900L;
        game.frame();
        assertEquals(0, BaseRenderer.countdownPhase);
        assertEquals(1, BaseRenderer.countdownSub);
    }

    @Test
    public void meshBuffersHoldWhatWasAdded() {
        Mesh mesh = new Mesh(GLStandIn.create(), 4, 2, 9);
        // From the expected buffers, x and y scale by 3840, z by 5402, and u and v by 1024. So
        // vertex (-1, -6, -16) becomes (-3840, -23040, -86432), and u 64 becomes 65536.
        mesh.configure(3840, 3840, 5402, 1024, 1024);
        mesh.addVertex(-1, -6, -16, 0, 0);
        mesh.addVertex(-1, 10, -16, 0, 64);
        mesh.addVertex(1, -6, 16, 64, 0);
        mesh.addVertex(1, 10, 16, 64, 64);
        mesh.addTriangle(2, 1, 0);
        mesh.addTriangle(2, 3, 1);
        mesh.upload();
        mesh.build();

        assertArrayEquals(new int[] { -3840, -23040, -86432, -3840, 38400, -86432, 3840, -23040, 86432, 3840, 38400, 86432 },
                ints(mesh.vertexBuffer, 12));
        assertArrayEquals(new int[] { 0, 0, 0, 65536, 65536, 0, 65536, 65536 }, ints(mesh.texCoords, 8));
        ShortBuffer indices = mesh.indexBuffer;
        short[] got = new short[6];
        for (int i = 0; i < 6; i++) {
            got[i] = indices.get(i);
        }
        assertArrayEquals(new short[] { 2, 1, 0, 2, 3, 1 }, got);
        // Two triangles of three indices each.
        assertEquals(6, mesh.elementCount);
        assertArrayEquals("buffer object data: x, y, z, u, v per vertex",
                new int[] { -3840, -23040, -86432, 0, 0, -3840, 38400, -86432, 0, 65536 }, ints(mesh.vboData, 10));

        GLStandIn.resetCounts();
        // Drawing after build takes one indexed draw call for the whole mesh.
        mesh.draw(GLStandIn.create());
        assertEquals(1, GLStandIn.calls("glDrawElements"));
    }

    @Test
    public void spriteManagerMovesTheSpritesItHolds() {
        SpriteManager sprites = new SpriteManager(GLStandIn.create(), RuntimeEnvironment.getApplication());
        // Both sprites take the same name, so the second replaces the first in the manager.
        TexturedSprite replaced = sprites.createSprite("arrow", R.drawable.ui_dot_01, 0, 0, 64, 64);
        TexturedSprite arrow = sprites.createSprite("arrow", R.drawable.ui_dot_01, 0, 0, 64, 64);
        for (TexturedSprite sprite : new TexturedSprite[] { replaced, arrow }) {
            sprite.targetX = 100;
            sprite.targetY = 40;
            sprite.moving = true;
        }
        // One update moves a held sprite all the way to its target and clears moving. The replaced
        // sprite is not updated, so it keeps moving true.
        sprites.updateSprites(16F);
        assertEquals(100, arrow.offsetX);
        assertEquals(40, arrow.offsetY);
        assertFalse(arrow.moving);
        assertTrue("a replaced sprite is no longer held", replaced.moving);
    }

    @Test
    public void textTextureClearsItsCornerWithAWholePixelBuffer() {
        ActivityHolder.init(Robolectric.setupActivity(Activity.class));
        GL10 standIn = GLStandIn.create();
        List<Object[]> uploads = new ArrayList<>();
        // The proxy records the arguments of every glTex*Image2D call and passes every call on to
        // GLStandIn.
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
                (proxy, method, args) -> {
                    if (method.getName().startsWith("glTex") && method.getName().endsWith("Image2D")) {
                        uploads.add(args);
                    }
                    return method.invoke(standIn, args);
                });
        new TextRenderer("car3d_ziti0.ttf").render(gl, "GO", 31);
        assertEquals(1, uploads.size());
        Object[] args = uploads.get(0);
        // Indices 4, 5 and 8 are glTexSubImage2D's width, height and pixels. At 4 bytes a pixel
        // the buffer must cover the whole rectangle, e.g. at least 4096 bytes for 32 by 32.
        assertTrue(((Buffer) args[8]).capacity() >= 4 * (Integer) args[4] * (Integer) args[5]);
    }

    /**
     * Reads by absolute index, so the buffer's position is left as it was.
     */
    private static int[] ints(IntBuffer buffer, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }
}
