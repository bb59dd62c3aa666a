package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ServerConfiguration;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Stand-in for the ABS application server's proxy. It runs in-process, with no network:
 * {@code new ProxyAppServer(configs, true)} makes the instance that getInstance() returns, with its
 * in-memory store filled by {@link Seed}; each getXMgr() returns the manager that works on that store.
 * System settings and modules are kept per plant in the store.
 */
public class ProxyAppServer {

    private static final Logger LOG = Logger.getLogger(ProxyAppServer.class.getName());
    private static ProxyAppServer instance;

    private final Store store = new Store();
    private final AppServerMgr appServerMgr = new AppServerMgr(store);
    private final ApplicationAccessMgr applicationAccessMgr = new ApplicationAccessMgr(store);
    private final BillingMgr billingMgr = new BillingMgr(store);
    private final ConfigurationMgr configurationMgr = new ConfigurationMgr(store);
    private final ContractMgr contractMgr = new ContractMgr(store);
    private final DeliveryMgr deliveryMgr = new DeliveryMgr(store);
    private final HelperMgr helperMgr = new HelperMgr(store);
    private final ProductMgr productMgr = new ProductMgr(store);
    private final ScanMgr scanMgr = new ScanMgr(store);
    private final CustomerMgr customerMgr = new CustomerMgr(store);
    private final GarmentMgr garmentMgr = new GarmentMgr(store);
    private final PWBMgr pwbMgr = new PWBMgr(store);
    private final StockCountingMgr stockCountingMgr = new StockCountingMgr(store);
    private final WebPortalMgr webPortalMgr = new WebPortalMgr(store);
    private SysUserProfile sysUserProfile;
    private BusinessUnit currentBusinessUnit;
    private Language currentLanguage;

    public ProxyAppServer(ArrayList<ServerConfiguration> serverConfigurations, boolean connect) {
        Seed.fill(store);
        instance = this;
        LOG.info("stand-in application server started for " + serverConfigurations);
    }

    public static ProxyAppServer getInstance() {
        if (instance == null) {
            throw new NullPointerException("no application server");
        }
        return instance;
    }

    public static void shutdown() {
        instance = null;
    }

    /** Writes the servers that the portal is configured with to the health check log. */
    public static void logApplicationServers(String fileName, ArrayList<ServerConfiguration> servers, boolean rmi, ReportServer reportServer) {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true))) {
            out.println(new Date() + " application servers " + servers + ", report server " + reportServer.getHostName() + ":" + reportServer.getPortNumber());
        } catch (IOException e) {
            LOG.warning("cannot write " + fileName);
        }
    }

    public Store getStore() {
        return store;
    }

    /** 0 while the server works. */
    public int getServerSelfTestStatus() {
        return 0;
    }

    /** Logs the program in with a user of the server. */
    public void loginABSWeb(String userName, String password, boolean force, String stationNumber) throws ServerArchipelException {
        SysUserProfile user = store.first(SysUserProfile.class, u -> u.getName().equalsIgnoreCase(userName) && u.getPassword().equals(password));
        if (user == null) {
            throw new ServerArchipelException("Login refused for " + userName);
        }
        sysUserProfile = user;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public String getDatabaseCode() {
        return (String) store.getSetting(null, "DATABASECODE");
    }

    public void setCurrentBusinessUnit(BusinessUnit bu) {
        currentBusinessUnit = bu;
    }

    public BusinessUnit getCurrentBusinessUnit() {
        return currentBusinessUnit;
    }

    public void setCurrentLanguage(Language language) {
        currentLanguage = language;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    /** Settings are read from the store at each call: there is no list to reload. */
    public void setSystemSettingList() {
    }

    public Object getSettingValue(Plant plant, String name) {
        Object value = getSettingValueNoMsg(plant, name);
        if (value == null) {
            LOG.warning("system setting " + name + " missing");
        }
        return value;
    }

    public Object getSettingValueNoMsg(Plant plant, String name) {
        return store.getSetting(plant == null ? null : plant.getCode(), name);
    }

    public String getStringSettingValue(String name) {
        return (String) store.getSetting(null, name);
    }

    public int getIntegerSettingValue(String name) {
        Object value = store.getSetting(null, name);
        return value == null ? 0 : (Integer) value;
    }

    public boolean getBooleanSettingValue(String name) {
        return Boolean.TRUE.equals(store.getSetting(null, name));
    }

    public boolean hasModule(String plantCode, String module) {
        return store.hasModule(plantCode, module);
    }

    public String getModuleValue(String plantCode, String module) {
        return store.getModule(plantCode, module);
    }

    /** The flag of the plant that is set automatically for the given use (3: repair pointer), or null. */
    public Flag getAutoFlag(int autoFlag, long plantID) {
        return store.first(Flag.class, f -> f.getAutoFlag() == autoFlag && f.getPlantID() == plantID);
    }

    public AppServerMgr getAppServerMgr() {
        return appServerMgr;
    }

    public ApplicationAccessMgr getApplicationAccessMgr() {
        return applicationAccessMgr;
    }

    public BillingMgr getBillingMgr() {
        return billingMgr;
    }

    public ConfigurationMgr getConfigurationMgr() {
        return configurationMgr;
    }

    public ContractMgr getContractMgr() {
        return contractMgr;
    }

    public DeliveryMgr getDeliveryMgr() {
        return deliveryMgr;
    }

    public HelperMgr getHelperMgr() {
        return helperMgr;
    }

    public ProductMgr getProductMgr() {
        return productMgr;
    }

    public ScanMgr getScanMgr() {
        return scanMgr;
    }

    public CustomerMgr getCustomerMgr() {
        return customerMgr;
    }

    public GarmentMgr getGarmentMgr() {
        return garmentMgr;
    }

    public PWBMgr getPWBMgr() {
        return pwbMgr;
    }

    public StockCountingMgr getStockCountingMgr() {
        return stockCountingMgr;
    }

    public WebPortalMgr getWebPortalMgr() {
        return webPortalMgr;
    }

    /** The short name of the laundry company: its database code. */
    public String getCompanyShortName() {
        return getDatabaseCode();
    }
}
