/*
 * Loads the assets of one level and stores in the static levels array the Stage entries that make
 * up its track. Each Stage holds a row of tile meshes, all one default mesh with chosen slots
 * replaced, plus a gap range, a flag and height limits. Levels 0 and 1 use the TrackLibrary meshes
 * with a per-level palette; levels 2, 3 and 4 use their own asset classes. A level number outside
 * 0 to 4 only logs and leaves levels unchanged.
 */
package com.dranovex.racing.speed.render;

import android.util.Log;

import com.dranovex.racing.speed.CarConfig;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.track.Level2Assets;
import com.dranovex.racing.speed.track.Level3Assets;
import com.dranovex.racing.speed.track.Level4Assets;
import com.dranovex.racing.speed.track.TrackLibrary;
import com.altarel.sp.ca.R;

import java.util.Vector;

public final class Stage
{
    public static Stage[] levels;
    public LitMesh tiles[];
    public Vector waypoints;
    public int size;
    public int initialSize;
    public int gapStart;
    public int gapEnd;
    public int flag;
    public int lowLimit;
    public int highLimit;

    /**
     * The parameter j is stored as gapStart before being reused as the loop counter, so every slot
     * starts as the same mesh.
     */
    private Stage(int i, LitMesh litmesh, int j, int k)
    {
        flag = 0;
        lowLimit = -10;
        highLimit = 10;
        size = i;
        gapStart = j;
        gapEnd = k;
        initialSize = i;
        waypoints = new Vector();
        tiles = new LitMesh[i];
        for(j = 0; j < i; j++)
            tiles[j] = litmesh;

    }

    // Loads the meshes and textures of the given level and builds its stage table.
    public static void load(int i)
    {
        // Logs the requested level number to the Android log.
        Log.e("level", String.valueOf(i));
        if(i != 0 && i != 1)
        {
            if(i == 2)
            {
                // Level 2 textures through applyTexture, after the slot replacements, so the
                // replacement meshes receive the texture too.
                Level2Assets.load();
                int k = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_2);
                levels = new Stage[2];
                levels[0] = new Stage(15, Level2Assets.meshA, 1, 3);
                levels[0].flag = 1;
                levels[0].tiles[0] = Level2Assets.meshB;
                levels[0].applyTexture(k);
                // Slots 0 and 1 are replaced, giving two meshD tiles followed by three meshC
                // tiles.
                levels[1] = new Stage(5, Level2Assets.meshC, 5, 15);
                levels[1].flag = 0;
                levels[1].tiles[0] = Level2Assets.meshD;
                levels[1].tiles[1] = Level2Assets.meshD;
                levels[1].applyTexture(k);
                levels[0].applyTexture(k);
            } else
            if(i == 3)
            {
                // Levels 3 and 4 texture all thirteen meshes first; the stages only hold
                // references to them, so the order of these calls and the stage building does not
                // matter.
                Level3Assets.load();
                int k = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_3);
                Log.w("l", String.valueOf(k));
                Level3Assets.meshA.setTexture(k);
                Level3Assets.meshB.setTexture(k);
                Level3Assets.meshC.setTexture(k);
                Level3Assets.meshD.setTexture(k);
                Level3Assets.meshL.setTexture(k);
                Level3Assets.meshM.setTexture(k);
                Level3Assets.meshK.setTexture(k);
                Level3Assets.meshE.setTexture(k);
                Level3Assets.meshF.setTexture(k);
                Level3Assets.meshG.setTexture(k);
                Level3Assets.meshH.setTexture(k);
                Level3Assets.meshI.setTexture(k);
                Level3Assets.meshJ.setTexture(k);
                // Six stages whose sizes are 6, 12, 5, 7, 7 and 12; stages 1 and 5 have flag 1 and
                // start with meshK.
                levels = new Stage[6];
                levels[0] = new Stage(6, Level3Assets.meshA, 10, 40);
                levels[0].tiles[1] = Level3Assets.meshB;
                levels[0].tiles[4] = Level3Assets.meshC;
                levels[1] = new Stage(12, Level3Assets.meshL, 4, 16);
                levels[1].flag = 1;
                levels[1].tiles[0] = Level3Assets.meshK;
                levels[2] = new Stage(5, Level3Assets.meshE, 10, 40);
                levels[2].tiles[2] = Level3Assets.meshF;
                levels[3] = new Stage(7, Level3Assets.meshG, 10, 40);
                levels[3].tiles[0] = Level3Assets.meshH;
                levels[4] = new Stage(7, Level3Assets.meshI, 10, 40);
                levels[4].tiles[0] = Level3Assets.meshJ;
                levels[5] = new Stage(12, Level3Assets.meshM, 10, 40);
                levels[5].flag = 1;
                levels[5].tiles[0] = Level3Assets.meshK;
            } else
            if(i == 4)
            {
                Level4Assets.load();
                int l = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_4);
                Log.w("l", String.valueOf(l));
                Level4Assets.meshA.setTexture(l);
                Level4Assets.meshB.setTexture(l);
                Level4Assets.meshC.setTexture(l);
                Level4Assets.meshD.setTexture(l);
                Level4Assets.meshL.setTexture(l);
                Level4Assets.meshM.setTexture(l);
                Level4Assets.meshK.setTexture(l);
                Level4Assets.meshE.setTexture(l);
                Level4Assets.meshF.setTexture(l);
                Level4Assets.meshG.setTexture(l);
                Level4Assets.meshH.setTexture(l);
                Level4Assets.meshI.setTexture(l);
                Level4Assets.meshJ.setTexture(l);
                // Same layout as level 3, built from the level 4 assets and texture.
                levels = new Stage[6];
                levels[0] = new Stage(6, Level4Assets.meshA, 10, 40);
                levels[0].tiles[1] = Level4Assets.meshB;
                levels[0].tiles[4] = Level4Assets.meshC;
                levels[1] = new Stage(12, Level4Assets.meshL, 4, 16);
                levels[1].flag = 1;
                levels[1].tiles[0] = Level4Assets.meshK;
                levels[2] = new Stage(5, Level4Assets.meshE, 10, 40);
                levels[2].tiles[2] = Level4Assets.meshF;
                levels[3] = new Stage(7, Level4Assets.meshG, 10, 40);
                levels[3].tiles[0] = Level4Assets.meshH;
                levels[4] = new Stage(7, Level4Assets.meshI, 10, 40);
                levels[4].tiles[0] = Level4Assets.meshJ;
                levels[5] = new Stage(12, Level4Assets.meshM, 10, 40);
                levels[5].flag = 1;
                levels[5].tiles[0] = Level4Assets.meshK;
            }
        } else
        {
            // Levels 0 and 1 share the TrackLibrary meshes. The palette must be set before
            // TrackLibrary.buildTracks.
            if(i == 0)
                TrackLibrary.slateColor = CarConfig.colorGray;
            else
                TrackLibrary.slateColor = CarConfig.colorBlue;
            // Builds the shared track meshes using the palette set above.
            TrackLibrary.buildTracks();
            int j;
            int k;
            if(i == 0)
            {
                // Level 0 uses one texture id for both mesh groups.
                j = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_0);
                k = j;
            } else
            if(i == 1)
            {
                k = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_1);
                j = BaseRenderer.loadTexture(R.drawable.pic_sd_tietu_1);
            } else
            {
                j = 0;
                k = 0;
            }
            // Tracks one to five take j and tracks six to eight take k.
            TrackLibrary.trackOne.setTexture(j);
            TrackLibrary.trackTwo.setTexture(j);
            TrackLibrary.trackThree.setTexture(j);
            TrackLibrary.trackSeven.setTexture(k);
            TrackLibrary.trackEight.setTexture(k);
            TrackLibrary.trackSix.setTexture(k);
            TrackLibrary.trackFour.setTexture(j);
            TrackLibrary.trackFive.setTexture(j);
            // Three stages of 5, 12 and 5 tiles; the middle one has flag 1 and replaces slots 0
            // and 6.
            levels = new Stage[3];
            levels[0] = new Stage(5, TrackLibrary.trackOne, 10, 40);
            levels[0].tiles[1] = TrackLibrary.trackTwo;
            levels[0].tiles[4] = TrackLibrary.trackThree;
            levels[1] = new Stage(12, TrackLibrary.trackSeven, 4, 16);
            levels[1].flag = 1;
            levels[1].tiles[0] = TrackLibrary.trackSix;
            levels[1].tiles[6] = TrackLibrary.trackEight;
            levels[2] = new Stage(5, TrackLibrary.trackFour, 10, 40);
            levels[2].tiles[2] = TrackLibrary.trackFive;
        }
    }

    /**
     * Sets one texture on every slot, so a mesh that fills several slots is set more than once.
     */
    private void applyTexture(int i)
    {
        for(int j = 0; j < tiles.length; j++)
            tiles[j].setTexture(i);

    }
}
