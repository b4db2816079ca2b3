/*
 * Returns the zone floor(longitude/6)+31 and the letter N, or S for negative latitude, as strings
 * in one reused array; for example, 3.5 and -2 give 31 and S.
 */
package pelraro.survey.cprojwizard.cprojwizard;

public class WgsZoning {
    char Letter;
    int Zone;
    String [] result ={"",""};

    public String[]get(double longt, double lat){
        Zone = (int) Math.floor(longt/6) + 31;
        //'Determine the Zone Letter.
        Letter = 'N';
        if (lat < 0)Letter = 'S';
        result[0] = Zone + "";
        result[1] = Letter + "";
        return result;
    }
}
