package unnamed;

import java.io.Serializable;

/**
 * An immutable class that holds the arguments of a rating step.
 * <pre>
 * -----------------------------------------
 * |field  | Type          | Description   
 * |----------------------------------------
 * |model  |Receipt       |the rated receipt.
 * -----------------------------------------
 * |stars  |Float      |the selected stars
 * -----------------------------------------
 * |tip    |Double        |the selected tip
 * -----------------------------------------
 * |tipPosition    |Int        |represents an position of selected tip 
 * -----------------------------------------
 * </pre>
 * @property model the rated receipt.
 * @property stars the selected stars
 * @property tip the selected tip
 * @property tipPosition represents an position of selected tip.
 */
public final class RatingArgs implements Serializable {
   
   /**
    * Serializing this object serializes model too, so Receipt must be serializable or writing
    * throws NotSerializableException.
    */
   public final Receipt model;
   public final float stars;
   public final double tip;
   public final int tipPosition;
    
    /**
     * Values are stored as given with no range checks; nothing here ties tipPosition to tip.
     */
    public RatingArgs(Receipt model, float stars, double tip, int tipPosition){
        super();
        this.model = model;
        this.stars = stars;
        this.tip = tip;
        this.tipPosition = tipPosition;
    }

  

    public final Receipt getModel(){
        return model;
    }

   
    public final float getStars(){
        return stars;
    }

   
    public final double getTip(){
        return tip;
    }

   
    public final int getTipPosition(){
        return tipPosition;
    }

}
