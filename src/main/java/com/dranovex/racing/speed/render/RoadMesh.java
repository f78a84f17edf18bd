/*
 * Builds one piece of road as a strip of vertex pairs between a left edge frame and a right edge
 * frame, uploads it for drawing, and answers position and angle queries across the piece. Row data
 * comes from a LitMesh. update starts from the previous piece's right frame, so consecutive pieces
 * join, and derives the right frame from the heading. xAt, yAt, zAt, yawAt and pitchAt interpolate
 * between the two frames and drive applyCamera and resetCamera. Sprites held in objects are tagged
 * with this piece and drawn after it.
 */
package com.dranovex.racing.speed.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.dranovex.racing.speed.engine.Vector3;
import com.dranovex.racing.speed.engine.Vector32;

public final class RoadMesh extends Mesh
{
    /**
     * These arrays are static, so every RoadMesh shares them; update fills and uploads them within
     * one call. They start with null entries, so initPoints must run before the first update, and
     * a piece may hold at most 96 rows.
     */
    private static Vector3[] leftPoints = new Vector3[96];
    private static Vector3[] rightPoints = new Vector3[96];
    public Vector32 upAxis;
    public Vector3 leftPoint;
    public Vector3 rightPoint;
    public int[] segmentTypes;
    public Stage stage;
    public Vector objects;
    public LitMesh data;
    public double progress;
    public Vector32 tangent;
    public Vector32 heading;
    public Vector32 leftForward;
    public Vector32 rightForward;
    public Vector32 leftSide;
    public Vector32 rightSide;
    /**
     * rightUpper and leftLower bound the lateral offsets at the left edge, and leftLimit and
     * rightLimit bound them at the right edge. The constructor sets them to 3 and -3, which makes
     * the offset mapping in update the identity.
     */
    public double rightUpper;
    public double leftLower;
    public double rightLimit;
    public double leftLimit;
    public double center;
    /**
     * Scale from row units to vertex units, also written as the literal 122880 throughout;
     * segmentLength is the distance, in the same units, from the left edge point to the right edge
     * point.
     */
    public int vertexStride;
    public int segmentLength;
    public int visibleIndex;
    private int segmentCount;
    private int baseCount;
    /**
     * Yaw and pitch are the left frame's angles in degrees; yawScale and pitchScale are the
     * wrapped change from left to right.
     */
    public float yaw;
    public float roll;
    public float pitch;
    public double[] leftOffsets;
    public double[] heightOffsets;
    public float yawScale;
    public float pitchScale;
    public double lengthDelta;

    public RoadMesh(GL10 gl10)
    {
        // Fields needed by update are set after build(); initVectors replaces all frame vectors,
        // so the piece starts with forward along x, side along y and up along z.
        super(gl10, 96, 0, 0);
        rightUpper = 3D;
        leftLower = -3D;
        rightLimit = 3D;
        leftLimit = -3D;
        center = 0.0D;
        build();
        vertexStride = 122880;
        segmentLength = 172880;
        initVectors();
    }

    public static float lerpFloat(double d)
    {
        return (float)(0.0D * d + 0.0D * (1.0D - d));
    }

    /**
     * Must run once before any update, which calls set on these entries.
     */
    static void initPoints()
    {
        for(int i = 0; i < 96; i++)
        {
            leftPoints[i] = new Vector3(0D, 0D, 0D);
            rightPoints[i] = new Vector3(0D, 0D, 0D);
        }

    }

    private void initVectors()
    {
        leftPoint = new Vector3(0D, 0D, 0D);
        rightPoint = new Vector3(0D, 0D, 0D);
        leftForward = new Vector32(1.0D, 0.0D, 0.0D);
        rightForward = new Vector32(1.0D, 0.0D, 0.0D);
        leftSide = new Vector32(0.0D, 1D, 0.0D);
        rightSide = new Vector32(0.0D, 1D, 0.0D);
        upAxis = new Vector32(0.0D, 0.0D, 1D);
        tangent = new Vector32(0.0D, 0.0D, 1D);
        heading = new Vector32(0.0D, 0.0D, 1D);
        objects = new Vector();
    }

    /**
     * Blends the left edge's lower bound (d = 0) toward leftLimit at the right edge (d = 1); for
     * example, -3 and -5 give -4 at d = 0.5.
     */
    public final double lerpLeftBound(double d)
    {
        return leftLower * (1.0D - d) + leftLimit * d;
    }

    /**
     * Linear in f from yaw at f = 0 to yaw + yawScale at f = 1; with yaw 170 and yawScale 20, f =
     * 0.5 gives 180.
     */
    public final float yawAt(float f)
    {
        return f * yawScale + yaw;
    }

    /**
     * along blends the left frame (0) with the right frame (1); across moves along forward and up
     * along side, both scaled by 122880. For example, along = 0.5 with across = up = 0 gives the
     * midpoint of the two edge points, truncated to int.
     */
    public final int xAt(double across, double up, double along)
    {
        return (int)(rightPoint.x * along + leftPoint.x * (1.0D - along) + 122880D * (leftForward.x * across) * (1.0D - along) + 122880D * (rightForward.x * across) * along + 122880D * (leftSide.x * up) * (1.0D - along) + 122880D * (rightSide.x * up) * along);
    }

    // Builds the left and right edge vertices of this road piece, continuing from the previous piece if given.
    public final void update(LitMesh litmesh, RoadMesh roadmesh, Vector32 vector32, double d, int i, double d1, double d2, 
            Stage stage1)
    {
        // Stored before the parameter i is reused as the loop counter below.
        visibleIndex = i;
        objects.clear();
        data = litmesh;
        stage = stage1;
        setAmbient(data.ambient);
        progress = d;
        // segmentCount rows are read from widths, lengths and states, and each row needs a slot in
        // the 96-entry point arrays.
        segmentCount = data.rowLength;
        leftOffsets = data.widths;
        heightOffsets = data.lengths;
        segmentTypes = data.states;
        normalBuffer = data.normalBuffer;
        texCoords = data.vertexBuffer;
        baseCount = data.elementCount;
        indexBuffer = data.indexBuffer;
        textureId = data.textureId;
        elementCount = baseCount;
        heading.copyFrom(vector32);
        // With no previous piece the frames are reset and each left vertex is laid directly from
        // its width and length, with d added to the length.
        if(roadmesh == null)
        {
            initVectors();
            for(i = 0; i < segmentCount; i++)
                leftPoints[i].set((double)vertexStride * leftOffsets[i], (heightOffsets[i] + d - 0.0D) * 122880D, 0.0D);

        } else
        {
            // The left frame is copied from the previous piece's right frame, then shifted along
            // side by d scaled units.
            leftPoint.copyFrom(roadmesh.rightPoint);
            leftSide.copyFrom(roadmesh.rightSide);
            leftForward.copyFrom(roadmesh.rightForward);
            leftPoint.addScaled(leftSide, 122880D * d);
            // A shift that takes y outside [d1, d2] is undone and progress is reset to 0.
            if(leftPoint.y < d1 || leftPoint.y > d2)
            {
                leftPoint.addScaled(leftSide, 122880D * (-d));
                progress = 0.0D;
            }
            // d now holds the centre of the left edge's bounds, used by the in-range mapping
            // below.
            d = (leftLower + rightUpper) / 2D;
            for(i = 0; i < segmentCount; i++)
            {
                double d3;
                // Offsets in [-3, 3] map linearly onto [leftLower, rightUpper]; beyond that range
                // they extend past the bound unchanged. With leftLower -2 and rightUpper 4, centre
                // 1: offset 1.5 gives 6 × 0.25 + 1 = 2.5, and offset 4 gives 1 + 4 = 5.
                if(leftOffsets[i] <= -3D)
                    d3 = leftOffsets[i] + 3D + leftLower;
                else
                if(leftOffsets[i] >= 3D)
                    d3 = (leftOffsets[i] - 3D) + rightUpper;
                else
                    d3 = (rightUpper - leftLower) * (leftOffsets[i] / 6D) + d;
                if(segmentTypes[i] == 0)
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, 122880D * heightOffsets[i], leftPoints[i]);
                else
                if(segmentTypes[i] == 5)
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, (heightOffsets[i] + 0.0D) * 122880D, leftPoints[i]);
                else
                if(segmentTypes[i] == 1)
                {
                    // Type 1 sets the vertex height absolutely instead of offsetting it along the
                    // side axis; every other type offsets along side by the row's length.
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]);
                    leftPoints[i].y = 122880D * heightOffsets[i];
                } else
                if(segmentTypes[i] == 10)
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, 122880D * (0.0D + heightOffsets[i]), leftPoints[i]);
                else
                if(segmentTypes[i] == 11)
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, 122880D * (0.0D + heightOffsets[i]), leftPoints[i]);
                else
                if(segmentTypes[i] == 12)
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, 122880D * (0.0D + heightOffsets[i]), leftPoints[i]);
                else
                    leftPoint.addScaledTo(leftForward, d3 * (double)vertexStride, leftPoints[i]).addScaledTo(leftSide, 122880D * heightOffsets[i], leftPoints[i]);
            }

        }
        // upAxis completes the left frame; it is formed from the axes before they are normalized,
        // then all three are normalized.
        Vector32.cross(leftForward, leftSide, upAxis);
        leftForward.normalize();
        leftSide.normalize();
        upAxis.normalize();
        // The piece's direction is built from the normalized heading and the left frame's three
        // axes; rightSide is then perpendicular to it and to leftForward.
        Vector32.linearCombination(heading.normalize(), leftForward, leftSide, upAxis, tangent);
        Vector32.cross(tangent, leftForward, rightSide);
        rightSide.normalize();
        // The right edge point lies segmentLength along the tangent, with its height clamped to
        // [d1, d2].
        leftPoint.addScaledTo(tangent, segmentLength, rightPoint);
        rightPoint.y = Math.min(Math.max(rightPoint.y, d1), d2);
        // Mirror the left forward direction about the tangent to get the right one.
        leftForward.addScaledTo(tangent, -2D * leftForward.dot(tangent), rightForward);
        // Zeroing y keeps the right forward direction horizontal before it is renormalized.
        rightForward.y = 0.0D;
        rightForward.normalize();
        // The right edge maps offsets the same way, but between leftLimit and rightLimit.
        d = (leftLimit + rightLimit) / 2D;
        for(i = 0; i < segmentCount; i++)
        {
            double d4;
            if(leftOffsets[i] <= -3D)
                d4 = leftOffsets[i] + 3D + leftLimit;
            else
            if(leftOffsets[i] >= 3D)
                d4 = (leftOffsets[i] - 3D) + rightLimit;
            else
                d4 = (rightLimit - leftLimit) * (leftOffsets[i] / 6D) + d;
            if(segmentTypes[i] == 0)
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, 122880D * heightOffsets[i], rightPoints[i]);
            else
            if(segmentTypes[i] == 5)
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, (heightOffsets[i] + 0.0D) * 122880D, rightPoints[i]);
            else
            if(segmentTypes[i] == 1)
            {
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]);
                rightPoints[i].y = 122880D * heightOffsets[i];
            } else
            if(segmentTypes[i] == 10)
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, 122880D * (0.0D + heightOffsets[i]), rightPoints[i]);
            else
            if(segmentTypes[i] == 11)
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, 122880D * (0.0D + heightOffsets[i]), rightPoints[i]);
            else
            if(segmentTypes[i] == 12)
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, 122880D * (0.0D + heightOffsets[i]), rightPoints[i]);
            else
                rightPoint.addScaledTo(rightForward, d4 * (double)vertexStride, rightPoints[i]).addScaledTo(rightSide, 122880D * heightOffsets[i], rightPoints[i]);
        }

        // With GL11 each row writes 10 ints, position plus two texture coordinates for each edge,
        // read in turn from texCoords; otherwise only the 6 position ints go into vertexBuffer.
        for(i = 0; i < segmentCount; i++)
            if(gl11 != null)
            {
                vboData.put((int)leftPoints[i].x);
                vboData.put((int)leftPoints[i].y);
                vboData.put((int)leftPoints[i].z);
                vboData.put(texCoords.get());
                vboData.put(texCoords.get());
                vboData.put((int)rightPoints[i].x);
                vboData.put((int)rightPoints[i].y);
                vboData.put((int)rightPoints[i].z);
                vboData.put(texCoords.get());
                vboData.put(texCoords.get());
            } else
            {
                vertexBuffer.put((int)leftPoints[i].x);
                vertexBuffer.put((int)leftPoints[i].y);
                vertexBuffer.put((int)leftPoints[i].z);
                vertexBuffer.put((int)rightPoints[i].x);
                vertexBuffer.put((int)rightPoints[i].y);
                vertexBuffer.put((int)rightPoints[i].z);
            }

        // texCoords is the LitMesh's vertexBuffer, so rewinding lets the next update read the
        // coordinates from the start.
        texCoords.rewind();
        uploadBuffers();
        d = leftForward.z;
        double d5 = leftForward.x;
        // Angle about the vertical axis in degrees, with 3.1415 as pi and its sign taken from z;
        // forward (0, 0, 1) gives about 90. When z is 0 the sign is 0, so yaw is 0 even for
        // forward (-1, 0, 0). Wrapping example: left yaw 170 and right yaw -170 give -340, wrapped
        // to 20.
        yaw = (float)(Math.signum(d) * Math.acos(d5)) * 180F / 3.1415F;
        d = rightForward.z;
        d5 = rightForward.x;
        // The difference between right and left yaw (and below, pitch) is wrapped to (-180, 180]
        // so that interpolation takes the short way round.
        yawScale = ((float)(Math.signum(d) * Math.acos(d5)) * 180F / 3.1415F - yaw);
        while(yaw > 180F) 
            yaw -= 360F;
        while(yaw <= -180F) 
            yaw += 360F;
        while(yawScale > 180F) 
            yawScale -= 360F;
        while(yawScale <= -180F) 
            yawScale += 360F;
        // Pitch is the negated angle of side from the y axis, signed by a component of side
        // crossed with forward.
        d = -leftSide.x * leftForward.z + leftSide.z * leftForward.x;
        d5 = leftSide.y;
        pitch = -(float)(Math.signum(d) * Math.acos(d5)) * 180F / 3.1415F;
        d = -rightSide.x * rightForward.z + rightSide.z * rightForward.x;
        d5 = rightSide.y;
        pitchScale = -(float)(Math.signum(d) * Math.acos(d5)) * 180F / 3.1415F - pitch;
        while(pitch > 180F) 
            pitch -= 360F;
        while(pitch <= -180F) 
            pitch += 360F;
        while(pitchScale > 180F) 
            pitchScale -= 360F;
        while(pitchScale <= -180F) 
            pitchScale += 360F;
        // Once wrapped, pitchScale is always above -180, so roll and lengthDelta are updated on
        // every call.
        if(pitchScale > -180F)
        {
            // Roll is the angle between the two forward directions, from the sine given by the
            // length of their cross product, negated and signed by heading.x.
            roll = -(float)(Math.signum(heading.x) * Math.abs((180D * Math.asin(Vector32.cross(leftForward, rightForward, Vector32.ZERO).length())) / 3.1414999961853027D));
            // Height gained from the left edge point to the right edge point.
            lengthDelta = rightPoint.y - leftPoint.y;
        }
    }

    @Override
    public final void draw(GL10 gl10)
    {
        // Any negative visibleIndex skips drawing.
        if(visibleIndex < 0)
        {
            return;
        } else
        {
            super.draw(gl10);
            // Lighting is switched off again after drawing the road.
            gl10.glDisable(GL10.GL_LIGHTING);
            return;
        }
    }

    public final void applyCamera(GL10 gl10, float along, float across, float yawOffset, float rollOffset, double up, float pitchOffset)
    {
        // A w of 0 makes the light directional.
        gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] {
            0.0F, 0.6F, 1.0F, 0.0F
        }, 0);
        // Fixed-point 16.16 translate: 65536 is one unit, so across = 4 moves back 0.8 - 0.2 = 0.6
        // units, about 39321.
        gl10.glTranslatex(0, 0, (int)(65536D * (0.8D - Math.abs(0.05F * across))));
        // The rotations apply to vertices in reverse order, ending with the translation that moves
        // the point at (across, up, along) on this piece to the origin.
        gl10.glRotatef(-rollOffset / 2.0F, 0.0F, 0.0F, 1.0F);
        gl10.glRotatef(yawOffset, 0.0F, 1.0F, 0.0F);
        gl10.glRotatef(pitchOffset, 1.0F, 0.0F, 0.0F);
        gl10.glRotatef(yawAt(along), 0.0F, 1.0F, 0.0F);
        // Negated because the matrix moves the scene so that the interpolated point sits at the
        // origin.
        gl10.glTranslatex(-xAt(across, up, along), -yAt(across, up, along), -zAt(across, up, along));
    }

    public final void drawObjects(GL10 gl10, boolean flag)
    {
        // Returns only for -1; flag selects drawSecondPass over draw.
        if(visibleIndex == -1)
            return;
        for(int i = 0; i < objects.size(); i++)
        {
            Sprite sprite = (Sprite)objects.get(i);
            sprite.road = this;
            if(flag)
                sprite.drawSecondPass(gl10);
            else
            if(!flag)
                sprite.draw(gl10);
        }

    }

    /**
     * Blends the left edge's upper bound (d = 0) toward rightLimit at the right edge (d = 1).
     */
    public final double lerpRightBound(double d)
    {
        return rightUpper * (1.0D - d) + rightLimit * d;
    }

    /**
     * Same interpolation as yawAt, using pitch and pitchScale.
     */
    public final float pitchAt(float f)
    {
        return f * pitchScale + pitch;
    }

    /**
     * The y counterpart of xAt.
     */
    public final int yAt(double across, double up, double along)
    {
        return (int)(rightPoint.y * along + leftPoint.y * (1.0D - along) + 122880D * (leftForward.y * across) * (1.0D - along) + 122880D * (rightForward.y * across) * along + 122880D * (leftSide.y * up) * (1.0D - along) + 122880D * (rightSide.y * up) * along);
    }

    @Override
    public final void allocateBuffers()
    {
        // 1920 bytes hold 480 ints, enough for 48 rows of 10 ints; the buffer object id is created
        // only when GL11 is available.
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(1920);
        bytebuffer.order(ByteOrder.nativeOrder());
        vboData = bytebuffer.asIntBuffer();
        if(gl11 != null)
        {
            int ids[] = new int[1];
            gl11.glGenBuffers(1, ids, 0);
            vboId = ids[0];
        }
    }

    /**
     * The applyCamera transform at the left edge's point, with no offsets and the full 0.8 unit
     * back-off.
     */
    public final void resetCamera(GL10 gl10)
    {
        gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] {
            0.0F, 0.6F, 1.0F, 0.0F
        }, 0);
        gl10.glTranslatex(0, 0, (int)(65536D * (0.8D - Math.abs(0.0F))));
        gl10.glRotatef(pitchAt(0.0F), 1.0F, 0.0F, 0.0F);
        gl10.glRotatef(yawAt(0.0F), 0.0F, 1.0F, 0.0F);
        gl10.glTranslatex(-xAt(0.0D, 0.0D, 0.0D), -yAt(0.0D, 0.0D, 0.0D), -zAt(0.0D, 0.0D, 0.0D));
    }

    public final double distanceAt(float f)
    {
        // Moves both edge points f units along their forward directions and returns the distance
        // between them in row units. It overwrites the shared scratch vectors Vector3.SCRATCH and
        // Vector3.SCRATCH_OTHER.
        return rightPoint.addScaledTo(rightForward, f * 122880F, Vector3.SCRATCH).distanceTo(leftPoint.addScaledTo(leftForward, f * 122880F, Vector3.SCRATCH_OTHER)) / 122880D;
    }

    /**
     * The z counterpart of xAt.
     */
    public final int zAt(double across, double up, double along)
    {
        return (int)(rightPoint.z * along + leftPoint.z * (1.0D - along) + 122880D * (leftForward.z * across) * (1.0D - along) + 122880D * (rightForward.z * across) * along + 122880D * (leftSide.z * up) * (1.0D - along) + 122880D * (rightSide.z * up) * along);
    }

    @Override
    public final void uploadBuffers()
    {
        // Without GL11 there is no buffer object and vertexBuffer is used as filled in update,
        // rewound so the next update refills it from the start.
        if(gl11 != null)
        {
            vboData.position(0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
            // Size is segments × 2 edges × 5 ints × 4 bytes.
            gl11.glBufferData(GL11.GL_ARRAY_BUFFER, segmentCount * 2 * 5 * 4, vboData, GL11.GL_STATIC_DRAW);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        } else
        {
            vertexBuffer.position(0);
        }
    }

    /**
     * Points each sprite at this piece and its index so that later draws can query it; pieces with
     * a negative index leave their sprites untouched.
     */
    public final void updateObjects()
    {
        if(visibleIndex < 0)
            return;
        for(int i = 0; i < objects.size(); i++)
        {
            Sprite sprite = (Sprite)objects.get(i);
            sprite.road = this;
            sprite.roadIndex = visibleIndex;
        }

    }

    public final float[] getHeights()
    {
        // Returns the ambient array of the current LitMesh, so update must have run first.
        return data.ambient;
    }
}
