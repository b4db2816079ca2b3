/*
 * Converts one coordinate pair between two coordinate reference systems named in proj4j syntax and
 * returns the result as formatted strings. start builds both systems and a transform with proj4j
 * and transforms (x, y). It then recovers the numbers from the text form of the result and rounds
 * them.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class datum_transformation {

    public String [] start(boolean newGPSFunc,double x ,double y,String from,String to){

        CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
        CRSFactory csFactory = new CRSFactory();

        // Both names go to CRSFactory.createFromName, in a form such as "EPSG:4326".
        CoordinateReferenceSystem srcCrs = csFactory.createFromName(from);
        CoordinateReferenceSystem dstCrs = csFactory.createFromName(to);

        CoordinateTransform transformation = ctFactory.createTransform(srcCrs, dstCrs);

        ProjCoordinate p1 = new ProjCoordinate();

        ProjCoordinate p2 = new ProjCoordinate();

        p1.x=x;
        p1.y=y;

        // The numbers are taken from the string form of the transformed coordinate, not from its
        // fields.
        String text =""+transformation.transform(p1,p2);

        text = text.trim();
        int l = text.indexOf("[");

        // Keeps the text after the first "[" and splits it on spaces. The first two tokens are the
        // x and y that get rounded; any further tokens are returned unchanged.
        String d = text.substring(l+1);
        int ll = d.lastIndexOf(" ");

        ll = d.length();

        String g = d.substring(0,ll);
        String [] g1 = g.split(" ");

        // Without newGPSFunc, both values are rounded to 3 places: 1234.56789 gives "1234.568".
        // With it, they are rounded to 9 places and then formatted to 8: 0.123456789 gives
        // "0.12345679". The decimal separator is always a point.
        if(!newGPSFunc){
            DecimalFormat formatter =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            // Math.round to a long followed by division back gives the 3-place value that the
            // formatter prints.
            long d3 = Math.round((new Double(g1[0]).doubleValue())*1000);
            String del_x=""+formatter.format((d3)/1000.000);

            formatter =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            long d4 = Math.round((new Double(g1[1]).doubleValue())*1000);
            String  del_y=""+formatter.format((d4)/1000.000);
            g1[0] = del_x;
            g1[1] = del_y;

        }else {
            DecimalFormat formatter =new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
            // Scaling by 1e9 rounds at the ninth place before the 8-place format rounds again.
            long d3 = Math.round((new Double(g1[0]).doubleValue())*1000000000);
            String del_x=""+formatter.format((d3)/1000000000.0000000);

            formatter =new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
            long d4 = Math.round((new Double(g1[1]).doubleValue())*1000000000);
            String  del_y=""+formatter.format((d4)/1000000000.0000000);
            g1[0] = del_x;
            g1[1] = del_y;
        }
        return g1;
    }


}
