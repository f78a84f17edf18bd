/*
 * Runs a small frame state machine that shows a loading logo and then hands drawing to the menu or
 * race renderer. onSurfaceCreated resets the static state to 2 and decodes the logo into a sprite.
 * The first frame loads textures and level data, draws the logo once and releases it. The next
 * frame clears the text cache, gives both renderers the new surface and restores the screen. Every
 * later frame goes to GameView.menuRenderer when screenState is 3, or to GameView.raceRenderer
 * when it is 2.
 */
package com.dranovex.racing.speed;

import android.content.Context;

import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.render.CarFactory;
import com.dranovex.racing.speed.view.GameView;
import com.altarel.sp.ca.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * main game render.
 */
public final class GameRenderer extends BaseRenderer {

    /**
     * Static, so it is shared by every instance. 2 means loading is still to do, 1 means the
     * renderers still need the surface, and 0 means normal drawing.
     */
    static int state = 2;

    /**
     * game view.
     */
    GameView view;

    /**
     * game context.
     */
    private Context context;

    /**
     * the texture image for logo.
     */
    private TexturedSprite loadingLogo;

    /**
     * constructor.
     * 
     * @param context game context.
     * @param view game view.
     */
    public GameRenderer(Context context, GameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * renderer for game.
     * 
     * @param g OpenGL instance.
     */
    @Override
    public void onDrawFrame(GL10 g) {
        gl = g;
        if (state == 2) {
            loadTextures(gl);
            loadLevelData(gl);
            loadingLogo.drawAt(gl, 0, 0);
            // The state moves on before the logo is released, so the logo is drawn in exactly one
            // frame.
            state = 1;
            loadingLogo.release();
            return;
        }
        if (state == 1) {
            state = 0;
            TextCache.clearAll();
            GameView.menuRenderer.onSurfaceCreated(gl);
            GameView.raceRenderer.onSurfaceCreated(gl);
            // A screen of 2 restarts the race on the new surface. A screen of 1 becomes 3 and then
            // falls into the next check, so the first start ends on the menu.
            if (GameView.screenState == 2) {
                GameView.raceRenderer.restartRace(gl);
            }
            if (GameView.screenState == 1) {
                GameView.screenState = 3;
            }
            if (GameView.screenState == 3) {
                GameView.menuRenderer.resumeGame();
            }
        } else if (GameView.screenState == 3) {
            GameView.menuRenderer.onDrawFrame(gl);
        } else if (GameView.screenState == 2) {
            GameView.raceRenderer.onDrawFrame(gl);
        }
    }

    /**
     * prepares the loading screen for a new surface.
     * 
     * @param g OpenGL instance.
     */
    @Override
    public void onSurfaceCreated(GL10 g) {
        super.initialize(g, this.context);
        CarFactory.ready = false;
        // Resetting to 2 makes every new surface reload textures and level data.
        state = 2;
        this.loadingLogo = new TexturedSprite(g, 800, 800,
                this.context.getResources().openRawResource(R.drawable.logo_loading));
    }
}
