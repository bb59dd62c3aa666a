package obvatia.webportal.model.garment;

public interface IRptWearerBean {
    //constants for listbox Wearer show
    int SHOW_WEARERS_ALL=1;
    int SHOW_WEARERS_ONLY_ACTIVE=2;
    int SHOW_WEARERS_ONLY_INACTIVE=3;
    //constants for listbox Wearers group by
    int GROUP_NO=0;
    int GROUP_BY_DEPARTMENT=1;
    int GROUP_BY_DELIVERYPOINT=2;
    int GROUP_BY_COSTCENTER=3;
    int GROUP_BY_GARMENTDISPENSER=4;
    //constants for sorting order in the table
    int SORT_BY_DEPARTMENT=1;
    int SORT_BY_WEARER_NUMBER=2;
    int SORT_BY_WEARER_SEARCH_NAME=3;
    int SORT_BY_ADMIN_NUMBER=4;
    int SORT_BY_LOCKER=5;
    int CUSTOMER_SELECTION_CURRENT=1;
    int CUSTOMER_SELECTION_MULTIPLE=2;
   }
