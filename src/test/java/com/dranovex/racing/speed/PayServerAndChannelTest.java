/*
 * Covers two start-up paths. The first is the background unlock check sent to the game's server:
 * when the server refuses it, stored unlocks must stay as they were and the check is asked only
 * once per process. The second is ChannelReader, which takes the channel from an mmiap.xml found
 * through the context class's loader. OneFileLoader builds such a context by defining
 * LoaderContext a second time, in a loader that serves nothing but the given XML.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.track.LevelData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay-server unlock check and ChannelReader. */
@RunWith(RobolectricTestRunner.class)
public class PayServerAndChannelTest {

    @Test
    public void unlockCheckRefusedByTheServerChangesNothingAndAsksOnce() throws Exception {
        GameHarness game = GameHarness.start();
        // Waits up to ten seconds for the background poll to end before counting requests; once
        // the wait times out, the test carries on either way.
        PayManager.pollThread.join(10000);
        assertEquals(1, unlockChecks(game));
        assertEquals(21098, ActivityHolder.getInt("getPayinfi", -1));
        assertEquals(2, ActivityHolder.getInt("unlockedtracks", -1));
        assertEquals(2, ActivityHolder.getInt("unlockedsolotracks", -1));
        assertEquals(2, LevelData.unlockedTracks);

        // A second check in the same process sends no new request.
        PayManager.checkUnlockStatus();
        assertEquals(1, unlockChecks(game));
        game.server.stop();
    }

    static long unlockChecks(GameHarness game) {
        // Counts the recorded request strings that begin with the unlock-check path.
        return game.server.requests.stream().filter(r -> r.startsWith("/gamePayjh.jsp?")).count();
    }

    @Test
    public void channelIsReadFromMmiapXmlOnTheClassPathOrNull() throws Exception {
        assertEquals("3003989370", ChannelReader.readChannel(contextWith(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>\n  <appid>1</appid>\n  <channel>3003989370</channel>\n</data>\n")));
        // The closing tag doesn't match its opening tag, so the document is malformed and null is
        // expected.
        assertNull(ChannelReader.readChannel(contextWith("<data><channel>3003989370</chanel></data>")));
        assertNull(ChannelReader.readChannel(RuntimeEnvironment.getApplication()));
    }

    /** A context whose class comes from a loader that holds only the given mmiap.xml. */
    static Context contextWith(String mmiap) throws Exception {
        return new OneFileLoader(mmiap).context();
    }

    /**
     * Public, with a public constructor, because the copy that OneFileLoader defines lies in
     * another runtime package and is built through getConstructor.
     */
    public static class LoaderContext extends ContextWrapper {
        public LoaderContext(Context base) {
            super(base);
        }
    }

    static final class OneFileLoader extends ClassLoader {
        final String mmiap;

        OneFileLoader(String mmiap) {
            super(PayServerAndChannelTest.class.getClassLoader());
            this.mmiap = mmiap;
        }

        Context context() throws Exception {
            String name = LoaderContext.class.getName();
            // The bytes come from the parent loader, but defineClass makes this loader the
            // defining one, so the new class's getClassLoader() returns this loader.
            byte[] code = getParent().getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
            Class<?> type = defineClass(name, code, 0, code.length);
            return (Context) type.getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            // Does not delegate to the parent. "mmiap.xml" yields the given text, encoded in the
            // platform charset, and every other name yields null.
            return name.equals("mmiap.xml") ? new ByteArrayInputStream(mmiap.getBytes()) : null;
        }
    }
}
