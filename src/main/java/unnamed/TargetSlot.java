/*
 * Mutable PointBase slot holding a lookup table, a point key and an index. The table and key stay
 * null and the index stays -1 until their setters run.
 */
package unnamed;

public class TargetSlot implements PointBase
{


  public LookupTable target = null;
  public Point2 key = null;
  public int index = -1;



  public LookupTable getTarget()
  {

    return target;

  }



  public Point2 getKey() {

    return key;

  }



  public int getIndex() {

    return index;

  }



  public void setTarget(LookupTable obj) {

    target = obj;

  }



  public void setKey(Point2 o) {

    key = o;

  }



  public void setIndex(int i) {

    index = i;

  }


}
