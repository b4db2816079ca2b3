/*
 * Holds four strings fixed at construction, a plan name, its detail text, its price and its id,
 * which are read only through getters and cannot be changed afterwards.
 */
package pelraro.survey.cprojwizard.cprojwizard;

/**
 * One subscription plan row of googlebilling's plan list.
 */
public class billingmodel {
    private String plan, detail, price, id;

    public billingmodel(String plan, String detail, String price, String id){
        this.plan=plan;
        this.detail=detail;
        this.price=price;
        this.id=id;
    }

    public String getPlan(){
        return plan;
    }

    public String getDetail(){
        return detail;
    }

    public String getPrice(){
        return price;
    }

    public String getID(){
        return id;
    }
}
