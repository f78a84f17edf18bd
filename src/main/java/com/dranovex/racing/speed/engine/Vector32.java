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

  /**
   * Writes the cross product of the first two vectors into out and returns it. out may be one of
   * the inputs, because all three components are computed before set runs.
   */
  public static Vector32 cross(Vector32 paramVector3D1, Vector32 paramVector3D2, Vector32 out)
  {
    out.set(paramVector3D1.y * paramVector3D2.z - paramVector3D1.z * paramVector3D2.y, paramVector3D1.z * paramVector3D2.x - paramVector3D1.x * paramVector3D2.z, paramVector3D1.x * paramVector3D2.y - paramVector3D1.y * paramVector3D2.x);
    return out;
  }

  private void set(double x1, double y1, double z1)
  {
    x = x1;
    y = y1;
    z = z1;
  }
  
  /**
   * The first vector supplies the coefficients: out = a.x*b + a.y*c + a.z*d. For example,
   * a=(2,0,1), b=(1,0,0), d=(0,0,3) gives (2,0,3). out is zeroed first, so it must not be b, c or
   * d.
   */
  public static Vector32 linearCombination(Vector32 paramVector3D1, Vector32 paramVector3D2, Vector32 paramVector3D3, Vector32 paramVector3D4, Vector32 out)
  {
    out.set(0.0D, 0.0D, 0.0D);
    out.addScaled(paramVector3D2, paramVector3D1.x);
    out.addScaled(paramVector3D3, paramVector3D1.y);
    out.addScaled(paramVector3D4, paramVector3D1.z);
    return out;
  }
  
  private void addScaled(Vector32 paramVector3D, double d)
  {
    x += (d * paramVector3D.x);
    y += (d * paramVector3D.y);
    z += (d * paramVector3D.z);
  }

  public final double length()
  {
    return Math.sqrt(x * x + y * y + z * z);
  }

  public final double dot(Vector32 paramVector3D)
  {
    return x * paramVector3D.x + y * paramVector3D.y + z * paramVector3D.z;
  }

  /**
   * Writes this + d * v into out and returns out. out may be this.
   */
  public final Vector32 addScaledTo(Vector32 paramVector3D, double d, Vector32 out)
  {
    out.set(x + d * paramVector3D.x, y + d * paramVector3D.y, z + d * paramVector3D.z);
    return out;
  }

  public final Vector32 subtractScaled(Vector32 paramVector3D, double d, Vector32 out)
  {
    out.set(x - d * paramVector3D.x, y - d * paramVector3D.y, z - d * paramVector3D.z);
    return out;
  }

  /**
   * Scales in place and returns this. A zero-length vector ends with NaN components.
   */
  public final Vector32 normalize()
  {
    double d = length();
    x /= d;
    y /= d;
    z /= d;
    return this;
  }

  public final void copyFrom(Vector32 paramVector3D)
  {
    x = paramVector3D.x;
    y = paramVector3D.y;
    z = paramVector3D.z;
  }

  public final String toString()
  {
    return "[" + x + " " + y + " " + z + "]";
  }
  
  
}
