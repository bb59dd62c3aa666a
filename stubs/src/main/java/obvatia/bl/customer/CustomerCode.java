package obvatia.bl.customer;

/** Stand-in for the ABS core library's CustomerCode: the database codes of the laundries; ABS is the maker's own. */
public enum CustomerCode {
    ABS("ABS"), OBVATIA("OBV"), ANG("ANG"), SMG("SMG");

    private final String code;

    CustomerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
