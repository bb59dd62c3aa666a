package obvatia.proxy;

import obvatia.bl.customer.Country;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductSize;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.garment.ReasonCode;
import obvatia.util.ABSUtil;
import obvatia.exceptions.NoDataFoundException;
import obvatia.bl.scan.UniqueItemScan;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.product.Product;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.garment.WorkOrderStatus;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Flag;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.InvoiceFrequency;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in application server: fills the store at start with what the portal's jobs need.
 * Web users (password): WEBUSER1 (welcome1) with one customer, WEBUSER2 (welcome2) with two,
 * INACTIVE (welcome3) not active, PWDUSER (welcome4), FORCED (welcome5, must change it) and FORGOT (welcome6)
 * for the account jobs, and the demo user ABSWEBTEST.
 */
public final class Seed {

    private Seed() {
    }

    static void fill(Store s) {
        s.setSetting(null, "DATABASECODE", "OBV");
        Language english = new Language(1);
        english.setCode("en_US");
        english.setLocale(Locale.US);
        english.addDescription(new obvatia.bl.DescriptionObject('X', null, "English"));
        s.create(english);

        Plant plant = new Plant(10);
        plant.setCode("P1");
        plant.setName("Obvatia Laundry");
        plant.setLanguage(english);
        s.create(plant);
        BusinessUnit bu = new BusinessUnit(20);
        bu.setCode("BU1");
        bu.setPlant(plant);
        s.create(bu);
        Workstation ws = new Workstation(30);
        ws.setCode("WEB");
        ws.setBusinessUnit(bu);
        ws.setReportServerCluster("WEB");
        s.create(ws);
        SysUserProfile portalUser = new SysUserProfile(40);
        portalUser.setName("ABSPORTAL");
        portalUser.setPassword("portal");
        s.create(portalUser);

        settings(s, plant.getCode());

        InvoiceFrequency monthly = new InvoiceFrequency(100);
        monthly.setCode("M");
        s.create(monthly);
        Customer hospital = customer(s, 101, 1001, "Acme Hospital", english, bu, monthly, null);
        Customer careHome = customer(s, 102, 1002, "Beta Care Home", english, bu, monthly, hospital);
        department(s, 201, hospital, 1, "Surgery");
        department(s, 202, hospital, 2, "Maternity");
        department(s, 203, careHome, 1, "Residents");

        List<Long> general = menu(s, 300, "General", "WebGenericDocuments:Documents", "WebCustomInformation:Custom information",
                "WebChangePassword:Change password", "WebChangeEmail:Change e-mail", "WebLogOff:Log off");

        WEBUser one = webUser(s, 401, "WEBUSER1", "welcome1", english, plant, true);
        one.setEmailAddress("webuser1@acme.example");
        s.create(one);
        s.setLinks(WebPortalMgr.customersKey(one.getID()), Arrays.asList(hospital.getID()));
        s.setLinks(WebPortalMgr.menuGroupsKey(one.getID()), general);

        WEBUser two = webUser(s, 402, "WEBUSER2", "welcome2", english, plant, true);
        two.setEmailAddress("webuser2@beta.example");
        two.setCustomInfoAccess(true);
        two.setSecureFolderAccess(true);
        two.setUserFolderAccess(true);
        s.create(two);
        s.setLinks(WebPortalMgr.customersKey(two.getID()), Arrays.asList(hospital.getID(), careHome.getID()));
        s.setLinks(WebPortalMgr.menuGroupsKey(two.getID()), general);

        WEBUser inactive = webUser(s, 403, "INACTIVE", "welcome3", english, plant, false);
        s.create(inactive);
        s.setLinks(WebPortalMgr.customersKey(inactive.getID()), Arrays.asList(hospital.getID()));

        // users whose password the account tests change
        for (String[] u : new String[][] { { "405", "PWDUSER", "welcome4" }, { "406", "FORCED", "welcome5" }, { "407", "FORGOT", "welcome6" } }) {
            WEBUser user = webUser(s, Long.parseLong(u[0]), u[1], u[2], english, plant, true);
            user.setEmailAddress(u[1].toLowerCase(Locale.ENGLISH) + "@acme.example");
            user.setChangePasswordNextLogin("FORCED".equals(u[1]));
            s.create(user);
            s.setLinks(WebPortalMgr.customersKey(user.getID()), Arrays.asList(hospital.getID()));
            s.setLinks(WebPortalMgr.menuGroupsKey(user.getID()), general);
        }

        WEBUser demo = webUser(s, 404, "ABSWEBTEST", "not-a-login", english, plant, true);
        s.create(demo);
        s.setLinks(WebPortalMgr.customersKey(demo.getID()), Arrays.asList(hospital.getID()));
        s.setLinks(WebPortalMgr.menuGroupsKey(demo.getID()), general);

        billing(s);
        delivery(s);
        costinfo(s);
        garment(s);
        linen(s);
        residential(s);
    }

    /** Billing: invoices, payments, statements. */
    private static void billing(Store s) {
    }

    /** Delivery and consignment notes. */
    private static void delivery(Store s) {
    }

    /** Cost info: budgets, patient days, occupation, allocation, reports. */
    private static void costinfo(Store s) {
    }

    /** Wearers, garments, garment orders, lockers, garment reports. */
    private static void garment(Store s) {
        try {
            Customer hospital = s.load(101, Customer.class);
            hospital.getCustomerInternetOptions().setGarmentsWebPortal(true);
            hospital.getCustomerInternetOptions().setWearerWebPortal(true);
            hospital.setLockerManagement(true);
            hospital.setMainCustomerType(1);
            s.setSetting("P1", "DEFAULTWEARERNR", 1);
            EmailSetting garmentOrders = new EmailSetting(7531);
            garmentOrders.setDocumentType(5);
            garmentOrders.setEmailAddress("garments@obvatia.example");
            s.create(garmentOrders);
            s.update(hospital);
            Department surgery = s.load(201, Department.class);

            CostCenter cc = new CostCenter(7001);
            cc.setCode("CC1");
            cc.setDescription("Nursing");
            cc.addDescription(new DescriptionObject('X', null, "Nursing"));
            cc.setCustomerID(101);
            s.create(cc);
            DistributionPoint dp = new DistributionPoint(7011);
            dp.setDistributionPointNumber(1);
            dp.setDescription("Surgery floor");
            dp.setDepartment(surgery);
            dp.setCostCenter(cc);
            dp.setCustomerID(101);
            s.create(dp);
            DeliveryPoint delivery = new DeliveryPoint(7021);
            delivery.setCode("DP1");
            delivery.setDescription("Main entrance");
            delivery.addDescription(new DescriptionObject('X', null, "Main entrance"));
            delivery.setCustomerID(101);
            s.create(delivery);
            WearerFunction nurse = new WearerFunction(7031);
            nurse.setCode("NUR");
            nurse.setDescription("Nurse");
            nurse.addDescription(new DescriptionObject('X', null, "Nurse"));
            nurse.setCustomerID(101);
            s.create(nurse);
            Flag repair = new Flag(7041);
            repair.setCode("REP");
            repair.addDescription(new DescriptionObject('X', null, "Repair"));
            repair.setFlagType(1);
            repair.setUseInWebApplication(true);
            s.create(repair);

            String[][] statuses = { { "01", "Waiting for approval" }, { "02", "New" }, { "03", "In progress" }, { "04", "Completed" },
                    { "05", "Waiting for customer approval" }, { "99", "Cancelled" } };
            for (int i = 0; i < statuses.length; i++) {
                s.create(new WorkOrderStatus(7501 + i, statuses[i][0], statuses[i][1]));
            }
            TransactionType inScan = new TransactionType(7811);
            inScan.setCode("IN");
            inScan.addDescription(new DescriptionObject('X', null, "Received for washing"));
            s.create(inScan);
            TransactionType outScan = new TransactionType(7812);
            outScan.setCode("OUT");
            outScan.addDescription(new DescriptionObject('X', null, "Delivered"));
            s.create(outScan);

            Product trousers = new Product(7401);
            trousers.setCode("TR01");
            trousers.addDescription(new DescriptionObject('X', null, "Trousers white"));
            s.create(trousers);
            FinishingMethod folded = new FinishingMethod(7421);
            folded.setCode("F");
            folded.addDescription(new DescriptionObject('X', null, "Folded"));
            s.create(folded);
            for (String[] size : new String[][] { { "7411", "M", "Medium" }, { "7412", "L", "Large" } }) {
                ProductSize ps = new ProductSize(Long.parseLong(size[0]));
                ps.setCode(size[1]);
                ps.addDescription(new DescriptionObject('X', null, size[2]));
                ps.setProductID(trousers.getID());
                s.create(ps);
            }
            ProductFinishingMethod trousersFolded = new ProductFinishingMethod(7422);
            trousersFolded.setCode("F");
            trousersFolded.addDescription(new DescriptionObject('X', null, "Folded"));
            trousersFolded.setProductID(trousers.getID());
            s.create(trousersFolded);
            ProductListPerCustomer plpc = new ProductListPerCustomer(7431);
            plpc.setCustomerID(101);
            plpc.setProduct(trousers);
            s.create(plpc);

            String[][] wearers = { { "7101", "1", "Anna Baker", "BAKER", "F", "A100" }, { "7102", "2", "Carl Dunn", "DUNN", "M", "A200" } };
            for (String[] w : wearers) {
                long id = Long.parseLong(w[0]);
                Wearer wearer = new Wearer(id);
                wearer.setWearerNumber(Long.parseLong(w[1]));
                wearer.setFullName(w[2]);
                wearer.setSearchName(w[3]);
                wearer.setSex(w[4].charAt(0));
                wearer.setCustomerEmployeeNumber(w[5]);
                wearer.setCustomer(hospital);
                wearer.setDateActive(java.sql.Date.valueOf("2024-01-01"));
                wearer.setDateInactive(ABSUtil.getABSMaxDate());
                s.create(wearer);
                WearerEmployment e = new WearerEmployment(id + 100);
                e.setWearer(wearer);
                e.setCustomer(hospital);
                e.setSequenceNumber((short) 1);
                e.setDetailedNumber(w[1] + "/1");
                e.setDistributionPoint(dp);
                e.setDeliveryPoint(delivery);
                e.setWearerFunction(nurse);
                s.create(e);
            }
            WearerEmployment anna = s.load(7201, WearerEmployment.class);
            Locker[] lockers = { new Locker(7301), new Locker(7302) };
            for (int i = 0; i < lockers.length; i++) {
                lockers[i].setBank("A");
                lockers[i].setLocker(String.valueOf(i + 1));
                lockers[i].setLockerStatus(i == 0 ? 2 : 1);
                lockers[i].setCustomer(hospital);
                lockers[i].setDeliveryPoint(delivery);
                lockers[i].setConnectedWearerEmp(i == 0 ? new WearerEmployment(anna.getID()) : null);
                s.create(lockers[i]);
            }
            anna.setLocker(lockers[0]);
            s.update(anna);

            WearerInventory inventory = new WearerInventory(7601);
            inventory.setWearerEmployment(new WearerEmployment(anna.getID()));
            inventory.setProduct(trousers);
            inventory.setFinishingMethod(folded);
            inventory.setMaxInventory(5);
            inventory.setChangesPerWeek(2);
            inventory.setDateActive(java.sql.Date.valueOf("2024-01-01"));
            inventory.setDateInActive(ABSUtil.getABSMaxDate());
            s.create(inventory);

            WorkOrder order = new WorkOrder(7651);
            order.setWorkOrderNumber(5001);
            order.setCustomer(hospital);
            order.setWearerEmployment(new WearerEmployment(anna.getID()));
            order.setEntryDate(java.sql.Date.valueOf("2026-11-02"));
            order.setExpectedCompleteDate(java.sql.Date.valueOf("2026-11-09"));
            order.setStatus(s.load(7505, WorkOrderStatus.class));
            ReasonCode newWearer = new ReasonCode(7521);
            newWearer.setCode("NW");
            newWearer.addDescription(new DescriptionObject('X', null, "New wearer"));
            s.create(newWearer);
            ReasonCode worn = new ReasonCode(7522);
            worn.setCode("WO");
            worn.addDescription(new DescriptionObject('X', null, "Worn out"));
            worn.setReplacement(true);
            s.create(worn);
            order.setReasonCode(newWearer);
            WorkOrderLine line = new WorkOrderLine(7661);
            line.setWorkOrderID(order.getID());
            line.setProduct(trousers);
            line.setQuantity(2);
            order.getAllWorkOrderLines().add(line);
            s.create(order);
            // Carl Dunn's order, cancelled by the garment order test
            order.setID(7652);
            order.setWorkOrderNumber(5002);
            order.setWearerEmployment(new WearerEmployment(7202));
            order.getAllWorkOrderLines().get(0).setID(7662);
            s.create(order);

            UniqueItemNonPool garment = new UniqueItemNonPool(7701);
            garment.setPrimaryID("G0001");
            garment.setProduct(trousers);
            garment.setFinishingMethod(folded);
            garment.setCustomerID(101);
            garment.setWearerEmployment(new WearerEmployment(anna.getID()));
            UniqueItemFixedInfo info = new UniqueItemFixedInfo(7701);
            info.setLastIssueDate(java.sql.Date.valueOf("2026-01-05"));
            garment.setUniqueItemFixedInfo(info);
            s.create(garment);
            long scanID = 7801;
            for (String[] scan : new String[][] { { "2026-11-30 08:00:00", "7811" }, { "2026-12-02 14:00:00", "7812" } }) {
                UniqueItemScan us = new UniqueItemScan(scanID++);
                us.setUniqueItemID(garment.getID());
                us.setScanTimestamp(java.sql.Timestamp.valueOf(scan[0]));
                us.setTransactionType(s.load(Long.parseLong(scan[1]), TransactionType.class));
                us.setLocation("Obvatia Laundry");
                s.create(us);
            }

            List<Long> group = menu(s, 7900, "Wearers and garments", "WebWearer:Wearers", "WebGarment:Garments", "WebGarmentOrder:Garment orders",
                    "WebLocker:Lockers", "WebRptWearer:Report wearers", "WebRptWearerInventory:Report wearer inventory",
                    "WebRptGarmperWearer:Report garments per wearer", "WebRptGarmentOrders:Report garment orders",
                    "WebRptScansperWearer:Report scans per wearer", "WebRptWearerPrices:Report wearer prices",
                    "WebRptDeliveredProducts:Report delivered products", "WebMonthReportDeliveredPieces:Report delivered pieces per day of month",
                    "WebPatientDaysAndInpatientAdmission:Report patient days and admissions",
                    "WebReportDeliveryAmountsAndCosts:Report delivery amounts and costs",
                    "WebReportDeliveryQuantitiesPerDay:Report delivery quantities per day", "WebRptWearerInscanDate:Report wearer in-scan dates");
            for (long user : new long[] { 401, 402 }) {
                List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(user));
                groups.addAll(group);
                s.setLinks(WebPortalMgr.menuGroupsKey(user), groups);
            }

            Country netherlands = new Country(7541);
            netherlands.setCode("NL");
            netherlands.addDescription(new DescriptionObject('X', null, "Netherlands"));
            s.create(netherlands);
            s.setSetting("P1", "WEIGHTUNIT", "Kg");
            s.setSetting("P1", "WEBCSVEXPORTDIR", "target/");

            // a customer with stock counting as well, for the delivered products report
            Language english = s.load(1, Language.class);
            Customer clinic = customer(s, 7003, 7003, "Gamma Clinic", english, s.load(20, BusinessUnit.class), s.load(100, InvoiceFrequency.class), null);
            clinic.getCustomerInternetOptions().setGarmentsWebPortal(true);
            clinic.getCustomerInternetOptions().setStockCountWebPortal(true);
            s.update(clinic);
            WEBUser garmentUser = webUser(s, 7991, "GARMUSER", "welcome7", english, s.load(10, Plant.class), true);
            garmentUser.setEmailAddress("garmuser@gamma.example");
            s.create(garmentUser);
            s.setLinks(WebPortalMgr.customersKey(garmentUser.getID()), Arrays.asList(clinic.getID()));
            s.setLinks(WebPortalMgr.menuGroupsKey(garmentUser.getID()), group);
        } catch (NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Linen orders, stock counts, planning, standards, OR scanning, linen reports. */
    private static void linen(Store s) {
    }

    /** Residential clients, rooms, items and reports. */
    private static void residential(Store s) {
    }

    private static void settings(Store s, String plant) {
        for (String name : new String[] { "MINMAXQTYTODELIVER", "WEBMAXORDERWARNING", "WEBPRODUCTSMONTHLYUSAGE", "WEARERFUNCTIONWEBPORTAL",
                "CHANGESWEEKRELATEDTOMAX", "CHGMAXEDITABLEONWEB", "ALLOWLATEWEBORDERS", "SHOWFABRIC", "SHOWPRODUCTREMARK",
                "SHOWSUPPLIERPRODUCTCODE", "DELOBSOLETEINTERNETORDERS" }) {
            s.setSetting(plant, name, 0);
        }
        s.setSetting(plant, "PASSWORDCOMPLEXITY", 1);
        s.setSetting(plant, "MINPASSWLENGTH", 6);
        s.setSetting(plant, "MSG_INTERNET_LOGIN", "Welcome to the web portal of Obvatia Laundry");
        s.setSetting(plant, "WEBPORTALEMAIL", "portal@obvatia.example");
        s.setSetting(plant, "LATEWEBORDERERRORMSG", "Orders for tomorrow are closed.");
        s.setSetting(plant, "LATEWEBORDERWARNING", "Your order comes late.");
        s.setSetting(plant, "BIPASSWORD", "");
        s.setSetting(plant, "BIROOTPATH", "/shared/");
        s.setSetting(plant, "BISERVERNAME", "localhost");
        s.setSetting(plant, "BIUSERNAME", "");
        s.setSetting(null, "BISERVERPORT", 9704);
        s.setSetting(null, "BIVIASECUREHTTP", Boolean.FALSE);
        s.setSetting(null, "WEBREPORTPREVIEWER", 0);
        s.setSetting(null, "SHOWEXPECTEDFULFILLMENT", 0);
        s.setSetting(null, "REPAIRFRONTBACKCOLOR", 0);
    }

    private static Customer customer(Store s, long id, long number, String name, Language language, BusinessUnit bu,
            InvoiceFrequency frequency, Customer debtor) {
        Customer c = new Customer(id);
        c.setNumber(number);
        c.setName(name);
        c.setLanguage(language);
        c.setDefaultBU(bu);
        c.setInvoiceFrequency(frequency);
        Debtor d = new Debtor(debtor == null ? id : debtor.getID());
        d.setNumber(debtor == null ? number : debtor.getNumber());
        d.setName(debtor == null ? name : debtor.getName());
        c.setDebtor(d);
        c.setMasterAccount(new MasterAccount(d.getID()));
        c.setEncryptedId(Long.toHexString(id * 7919));
        c.setCustomerInternetOptions(new CustomerInternetOptions(id));
        s.create(c);
        return c;
    }

    private static Department department(Store s, long id, Customer customer, long number, String description) {
        Department d = new Department(id);
        d.setCustomerID(customer.getID());
        d.setNumber(number);
        d.setDescription(description);
        s.create(d);
        return d;
    }

    /** A menu group with dialogs given as "Code:Description"; returns the group's id in a list. */
    static List<Long> menu(Store s, long id, String description, String... dialogs) {
        WebMenuGroup group = new WebMenuGroup(id, description.toUpperCase(Locale.ENGLISH), description);
        long next = id;
        for (String dialog : dialogs) {
            String[] parts = dialog.split(":");
            Dialog d = new Dialog(++next);
            d.setCode(parts[0]);
            d.setDescription(parts[1]);
            WebMenuDialog wmd = new WebMenuDialog(next);
            wmd.setDialog(d);
            group.getAllMenuDialogs().add(wmd);
        }
        s.create(group);
        List<Long> ids = new ArrayList<>();
        ids.add(group.getID());
        return ids;
    }

    private static WEBUser webUser(Store s, long id, String login, String password, Language language, Plant plant, boolean active) {
        WEBUser u = new WEBUser(id);
        u.setLoginName(login);
        u.setPassword(password);
        u.setLanguage(language);
        u.setPlant(plant);
        u.setActive(active);
        return u;
    }
}
