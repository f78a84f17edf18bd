/*
 * Mutable double-precision point that is moved by scaled Vector32 directions and measured by
 * Euclidean distance. The fields are public, and the two SCRATCH instances are shared, so a result
 * written into one is overwritten by the next caller that uses it.
 */
package com.dranovex.racing.speed.engine;

/**
 * A point in road space (RoadMesh edge points, sprite positions), moved along Vector32 directions.
 */
public final class Vector3
{

  /** Scratch outputs, so a caller can compare two moved points without allocating. */
  public static Vector3 SCRATCH = new Vector3(0, 0, 0);
  /**
   * Shared by all callers: a value here holds only until the next write, so it should be read at
   * once and never kept.
   */
  public static Vector3 SCRATCH_OTHER = new Vector3(0, 0, 0);

  public double x;
  public double y;
  public double z;

  public Vector3(double x1, double y1, double z1)
  {
    x = x1;
    y = y1;
    z = z1;
  }

  public final void set(double x1, double y1, double z1)
  {
    x = x1;
    y = y1;
    z = z1;
  }

  public final void copyFrom(Vector3 other)
  {
    x = other.x;
    y = other.y;
    z = other.z;
  }

  /**
   * Moves this point by d times the direction.
   */
  public final void addScaled(Vector32 direction, double d)
  {
    x += d * direction.x;
    y += d * direction.y;
    z += d * direction.z;
  }

  /**
   * Writes this + d * direction into out and returns out. out may be this.
   */
  public final Vector3 addScaledTo(Vector32 direction, double d, Vector3 out)
  {
    // All three sums are computed before set writes anything, so passing this as out still gives
    // the right result.
    out.set(x + d * direction.x, y + d * direction.y, z + d * direction.z);
    return out;
  }

  public final double distanceTo(Vector3 other)
  {
    double dx = x - other.x;
    double dy = y - other.y;
    double dz = z - other.z;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }
}
