package unnamed;

import java.util.Enumeration;

public class SequenceHolder
        extends g23
        implements u73
{
    public e23 version;
    public p23 serialNumber;
    public j73 signatureAlgorithm;
    public p23 remainder;
    public p23 firstOptional;
    public p23 secondOptional;

    /**
     * Returns the same object when one is passed in and null for null input; anything else is
     * converted and parsed by the sequence constructor.
     */
    public static SequenceHolder getInstance(
            Object  o)
    {
        if (o instanceof SequenceHolder)
        {
            return (SequenceHolder)o;
        }
        else if (o != null)
        {
            return new SequenceHolder(n23.q(o));
        }

        return null;
    }

    public  SequenceHolder(e23 version, p23 serialNumber,
                              j73 signatureAlgorithm, p23 firstOptional, p23 secondOptional, p23 remainder)
    {
        this.version = version;
        this.serialNumber = serialNumber;
        this.signatureAlgorithm = signatureAlgorithm;
        this.firstOptional = firstOptional;
        this.secondOptional = secondOptional;
        this.remainder = remainder;
    }

    public SequenceHolder(
            n23 seq)
    {
        // The first three elements are required and read in fixed order; a shorter sequence or a
        // wrong element type fails with an exception.
        Enumeration e = seq.t();

        version  = (e23) e.nextElement();
        serialNumber  = (p23) e.nextElement();
        signatureAlgorithm = j73.j(e.nextElement());;

        while (e.hasMoreElements())
        {
            m23 obj = (m23) e.nextElement();
            // Tag 0 fills firstOptional and tag 1 fills secondOptional; any other tag number
            // rejects the whole input.
            if(obj instanceof t23){
                t23 mObj = (t23) obj;
                switch (mObj.t()){
                    case 0:
                        firstOptional = p23.s(mObj, false);
                        break;
                    case 1:
                        secondOptional = p23.s(mObj, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value " + mObj.t());
                }
            } else {
                // Any untagged element after the first three goes here; if there are several, the
                // last one wins.
                remainder = (p23) obj;
            }
        }
    }

    @Override
    public m23 c()
    {
        // Writes version, serial number and algorithm first, then tag 0 and tag 1 only when set,
        // then remainder last.
        y13 v = new y13(6);

        v.a(version);
        v.a(serialNumber);
        v.a(signatureAlgorithm);
        if(firstOptional != null)
            v.a(new z33(false, 0, firstOptional));
        if(secondOptional != null)
            v.a(new z33(false, 1, secondOptional));
        v.a(remainder);

        return new a33(v);
    }

    public p23 getSecondOptional() {
        return secondOptional;
    }

    public p23 getFirstOptional() {
        return firstOptional;
    }

}
