package com.dranovex.racing.speed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Texture of sprite.
 */
public class TexturedSprite {

    /**
     * position for x.
     */
    public int posX;

    /**
     * position for y.
     */
    public int posY;

    /**
     * the target of x.
     */
    public int targetX;

    /**
     * the target of y.
     */
    public int targetY;

    /**
     * offset of x.
     */
    public int offsetX;

    /**
     * offset of y.
     */
    public int offsetY;

    /**
     * OpenGL ES 1.1.
     */
    private GL11 gl11;

    /**
     * GL.
     */
    private GL10 gl;

    /**
     * vertex data.
     */
    private IntBuffer vertexBuffer;

    /**
     * special frame id.
     */
    public int frame;

    /**
     * frame progress.
     */
    private double progress = 1;

    /**
     * running.
     */
    public boolean moving = false;

    /**
     * speed of progress.
     */
    private double speed = 0;

    /**
     * texture ids.
     */
    public int[] textureIds;

    /**
     * vertex buffer ids.
     */
    private int vboId;

    /**
     * constructor.
     * 
     * @param gl opengl.
     * @param width width wanted.
     * @param height height wanted.
     * @param texId texture id.
     */
    public TexturedSprite(GL10 gl, int width, int height, int texId) {
        // This constructor binds a caller-supplied texture id instead of generating one. release()
        // still deletes that id.
        this.frame = 0;
        this.textureIds = new int[1];
        this.textureIds[0] = texId;
        this.gl = gl;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
        // this.gl must be set before initVertices, which reads it to choose the VBO path.
        this.initVertices(width, height);
    }

    /**
     * constructor.
     * 
     * @param gl opengl.
     * @param width width wanted.
     * @param height height wanted.
     * @param bitmap texture data.
     * @param frameStart the left position.
     * @param frameWidth the width of frame.
     * @param frameHeight the height of frame.
     */
    public TexturedSprite(GL10 gl, int width, int height, Bitmap bitmap, int frameStart,
            int frameWidth, int frameHeight) {
        // initTexture sets this.gl and leaves the new texture bound. Both initVertices and
        // texImage2D below depend on that.
        this.initTexture(gl);
        this.initVertices(width, height);
        // Cuts a frameWidth x frameHeight frame starting at x = frameStart on the top row of the
        // bitmap.
        Bitmap croppedImage = Bitmap
                .createBitmap(bitmap, frameStart, 0, frameWidth, frameHeight);
        // A null config means the bitmap format is not one that Bitmap.Config names. It is copied
        // to ARGB_8888 before upload.
        if (croppedImage.getConfig() == null) {
            croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, false);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, croppedImage, 0);
        // Once texImage2D has run, GL holds the pixels, so the bitmap can be recycled.
        croppedImage.recycle();
    }

    /**
     * constructor.
     * 
     * @param gl opengl.
     * @param width width wanted.
     * @param height height wanted.
     * @param stream InputStream.
     */
    public TexturedSprite(GL10 gl, int width, int height, InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        // Must run before texImage2D so the upload goes to the texture generated and bound here.
        this.initTexture(gl);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        try { stream.close(); } catch (IOException e) { }
        if (bitmap.getConfig() == null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        // Runs after initTexture because it reads this.gl, which initTexture sets.
        this.initVertices(width, height);
    }

    /**
     * constructor.
     * 
     * @param gl opengl.
     * @param width width wanted.
     * @param height height wanted.
     * @param stream InputStream.
     * @param v special value.
     */
    public TexturedSprite(GL10 gl, int width, int height, InputStream stream, byte v) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        this.initTexture(gl);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        try { stream.close(); } catch (IOException e) { }
        if (bitmap.getConfig() == null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        this.initVertices(width, height);
    }

    /**
     * init vertex data.
     * 
     * @param width width.
     * @param height height.
     */
    private void initVertices(int width, int height) {
        // Coordinates are 16.16 fixed point: width << 16 for 800 is 52428800, which is 800.0 as
        // GL_FIXED. The four vertices are in strip order (0,0), (0,h), (w,0), (w,h).
        if (!(this.gl instanceof GL11)) {
            // positions only, kept in a client-side buffer
            int[] vertexArray = new int[] { 0, 0, 0, 0, height << 16, 0, width << 16,
                    0, 0, width << 16, height << 16, 0, };
            // Each int takes 4 bytes. GL reads direct buffers, so native byte order is required.
            ByteBuffer bbuffer = ByteBuffer.allocateDirect(4 * vertexArray.length);
            bbuffer.order(ByteOrder.nativeOrder());
            this.vertexBuffer = bbuffer.asIntBuffer();
            for (int i = 0; i < vertexArray.length; i++) {
                this.vertexBuffer.put(vertexArray[i]);
            }
            // Rewinds to the start so GL reads from the first vertex.
            this.vertexBuffer.position(0);
        } else {
            // interleaved positions and texture coordinates in a VBO
            int[] verticesbuffer = { 0, 0, 0, 0, 0, 0, height << 16, 0, 0, 65536,
                    width << 16, 0, 0, 65536, 0, width << 16, height << 16, 0, 65536, 65536, };
            // Each vertex is five fixed-point ints (x, y, z, s, t), 20 bytes in all. 65536 is 1.0,
            // so the texture corners span 0 to 1.
            int[] buffer = new int[1];
            this.gl11 = (GL11) this.gl;
            this.gl11.glGenBuffers(1, buffer, 0);
            this.vboId = buffer[0];
            this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
            this.gl11.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * verticesbuffer.length, IntBuffer.wrap(verticesbuffer),
                    GL11.GL_STATIC_DRAW);
            // Unbinding keeps later pointer calls as client arrays rather than offsets into this
            // buffer.
            this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * init the texture.
     * 
     * @param g OpenGL.
     */
    private void initTexture(GL10 g) {
        // Uses linear filtering and clamped edges. GL_REPLACE takes the colour from the texel
        // alone. The new texture is left bound for the caller.
        this.gl = g;
        this.textureIds = new int[1];
        g.glGenTextures(1, this.textureIds, 0);
        g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
        g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        g.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    }

    /**
     * release the texture.
     * 
     */
    public final void release() {
        // Deletes textureIds[0], including an id that was passed into the first constructor.
        this.gl.glDeleteTextures(1, this.textureIds, 0);
    }

    /**
     * set the offset.
     * 
     * @param x offset of x.
     * @param y offset of y.
     */
    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * drawing the sprite.
     * 
     * @param g OpenGL.
     */
    public final void draw(GL10 g) {
        g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
        // gl11 is non-null only when initVertices took the VBO path.
        if (this.gl11 != null) {
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vboId);
            // Stride is 5 * 4 = 20 bytes. Positions start at byte 0 and texture coordinates at
            // byte 12.
            gl11.glVertexPointer(3, GL10.GL_FIXED, 5 * 4, 0);
            this.gl11.glTexCoordPointer(2, GL10.GL_FIXED, 5 * 4, 3 * 4);
            this.gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        } else {
            // The client-array path sets only positions; no texture coordinate pointer is set
            // here.
            g.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);
            g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    /**
     * drawing the sprite.
     * 
     * @param g OpenGL.
     * @param x position of x.
     * @param y position of y.
     */
    public final void drawAt(GL10 g, int x, int y) {
        // Pixels are converted to 16.16: x = 10 becomes 655360. The translation is undone after
        // drawing, so the matrix is left unchanged without push or pop.
        g.glTranslatex(x * 65536, y * 65536, 0);
        this.draw(g);
        g.glTranslatex(-x * 65536, -y * 65536, 0);
    }

    /**
     * advances the movement toward the target.
     * 
     * @param milliseconds time.
     * 
     * @return true while the sprite is still moving.
     */
    public final boolean update(float milliseconds) {
        if (this.moving) {
            // Progress is clamped at 1, so the last step lands exactly on the target.
            progress = Math.min(progress + speed * milliseconds, 1);
            // offset = pos + (target - pos) * progress. For example, pos 0, target 100 and
            // progress 0.25 give 25. The int cast truncates toward zero.
            this.setOffset(posX +
                    (int) ((double) (targetX - posX) * progress), posY +
                    (int) ((double) (targetY - posY) * progress));
            // An exact comparison is reliable here because Math.min returns exactly 1 at the end.
            if (progress == 1) {
                moving = false;
            }
        }
        return moving;
    }

    /**
     * drawing the sprite with the offset.
     * 
     * @param g OpenGL.
     */
    public final void drawOffset(GL10 g) {
        // Same as drawAt, but uses the stored offset fields.
        g.glTranslatex(this.offsetX * 65536, this.offsetY * 65536, 0);
        this.draw(g);
        g.glTranslatex(-this.offsetX * 65536, -this.offsetY * 65536, 0);
    }
}
