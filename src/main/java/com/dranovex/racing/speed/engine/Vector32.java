/*
 * Mutable three-component double vector; the static operations and the scaled add and subtract
 * write their result into a caller-supplied out vector and return it, letting callers reuse
 * instances.
 */
package com.dranovex.racing.speed.engine;

public final class Vector32
{

  public static Vector32 ZERO = new Vector32(0, 0, 0);
  
  public double x;
  public double y;
  public double z;
  
  public Vector32(double x1, double y1, double z1)
  {
    x = x1;
    y = y1;
    z = z1;
  }

  public static Vector32 cross(Vector32 a, Vector32 b, Vector32 out)
  {
    // Every argument is evaluated before set writes, so out may be a or b.
    out.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    return out;
  }

  private void set(double x1, double y1, double z1)
  {
    x = x1;
    y = y1;
    z = z1;
  }
  
  /**
   * Computes a.x*b + a.y*c + a.z*d; e.g. a=(1,2,0) with unit axes b and c gives (1,2,0). out is
   * zeroed first, so it must not be a, b, c or d.
   */
  public static Vector32 linearCombination(Vector32 a, Vector32 b, Vector32 c, Vector32 d, Vector32 out)
  {
    out.set(0.0D, 0.0D, 0.0D);
    out.addScaled(b, a.x);
    out.addScaled(c, a.y);
    out.addScaled(d, a.z);
    return out;
  }
  
  private void addScaled(Vector32 v, double d)
  {
    x += (d * v.x);
    y += (d * v.y);
    z += (d * v.z);
  }

  public final double length()
  {
    return Math.sqrt(x * x + y * y + z * z);
  }

  public final double dot(Vector32 v)
  {
    return x * v.x + y * v.y + z * v.z;
  }

  /**
   * Writes this + d * v into out and returns out. out may be this.
   */
  public final Vector32 addScaledTo(Vector32 v, double d, Vector32 out)
  {
    out.set(x + d * v.x, y + d * v.y, z + d * v.z);
    return out;
  }

  public final Vector32 subtractScaled(Vector32 v, double d, Vector32 out)
  {
    out.set(x - d * v.x, y - d * v.y, z - d * v.z);
    return out;
  }

  public final Vector32 normalize()
  {
    // A zero-length vector divides by zero, leaving NaN components.
    double d = length();
    x /= d;
    y /= d;
    z /= d;
    return this;
  }

  public final void copyFrom(Vector32 v)
  {
    x = v.x;
    y = v.y;
    z = v.z;
  }

  public final String toString()
  {
    return "[" + x + " " + y + " " + z + "]";
  }
  
  
}
