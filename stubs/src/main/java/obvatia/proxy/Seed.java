package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.CustomerResidentialSettings;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.InvoiceFrequency;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.exceptions.NoDataFoundException;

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
    }

    /** Linen orders, stock counts, planning, standards, OR scanning, linen reports. */
    private static void linen(Store s) {
    }

    /**
     * Residential clients, rooms, items and reports: Beta Care Home (102) has the residential web portal, its labels are
     * printed for a client and assigned later (webPortalLabels 1), two departments with rooms, two clients and their items.
     */
    private static void residential(Store s) {
        try {
            Customer careHome = s.load(102, Customer.class);
            careHome.getCustomerInternetOptions().setResidentialWebPortal(true);
            CustomerResidentialSettings settings = new CustomerResidentialSettings(9001);
            settings.setWebPortalLabels(1);
            settings.setFirstTimeFreeOfChargeLabels(5);
            careHome.setCustomerResidentialSettings(settings);
            s.update(careHome);
            Department residents = s.load(203, Department.class);
            residents.setActive(true);
            s.update(residents);
        } catch (NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        Department nursing = department(s, 9002, s.first(Customer.class, c -> c.getID() == 102), 2, "Nursing");
        nursing.setActive(true);
        s.create(nursing);
        CustomerActivities activities = new CustomerActivities(9003);
        activities.setCustomerID(102);
        activities.setBusinessUnit(s.first(BusinessUnit.class, b -> b.getID() == 20));
        activities.setResidential(true);
        s.create(activities);
        s.setModule("P1", "WEBSCANRESIDENTIAL", "1");
        s.setSetting(null, "PUBLICSERVICENOVALIDATION", 1);

        long[][] pointData = { { 9021, 203 }, { 9022, 9002 } };
        for (long[] pd : pointData) {
            DistributionPoint dp = new DistributionPoint(pd[0]);
            dp.setDistributionPointNumber(pd[0] - 9020);
            dp.setDescription(pd[1] == 203 ? "Residents floor" : "Nursing floor");
            dp.setDepartment(new Department(pd[1]));
            s.create(dp);
        }
        // rooms: id, department, distribution point, number
        long[][] roomData = { { 9011, 203, 9021, 101 }, { 9012, 203, 9021, 102 }, { 9013, 9002, 9022, 201 } };
        DepartmentRoom[] rooms = new DepartmentRoom[roomData.length];
        for (int i = 0; i < roomData.length; i++) {
            rooms[i] = new DepartmentRoom(roomData[i][0]);
            rooms[i].setDepartment(new Department(roomData[i][1]));
            rooms[i].setDistributionPoint(new DistributionPoint(roomData[i][2]));
            rooms[i].setRoomNumber(String.valueOf(roomData[i][3]));
            rooms[i].setActive(true);
            s.create(rooms[i]);
        }

        ClientCategory category = named(new ClientCategory(9031), "LONG", "Long stay");
        category.setCustomer(new Customer(102));
        s.create(category);
        ClientInvoiceCategory invoiceCategory = named(new ClientInvoiceCategory(9032), "STD", "Standard");
        invoiceCategory.setCustomerID(102);
        invoiceCategory.setDefaultCategory(true);
        s.create(invoiceCategory);

        Status inCirculation = new Status(9041);
        inCirculation.setStatusType("UR");
        inCirculation.setCode("10");
        s.create(inCirculation);
        Status outOfCirculation = new Status(9042);
        outOfCirculation.setStatusType("UR");
        outOfCirculation.setCode("99");
        s.create(outOfCirculation);
        Stay[] stays = { new Stay(9051), new Stay(9052), new Stay(9053) };
        int[] stayNumbers = { 20, 90, 30 };
        String[] stayNames = { "At the client", "Not assigned", "At the laundry" };
        for (int i = 0; i < 3; i++) {
            stays[i].setStayType(5);
            stays[i].setStayNr(stayNumbers[i]);
            named(stays[i], String.valueOf(stayNumbers[i]), stayNames[i]);
            s.create(stays[i]);
        }

        Color white = named(new Color(9061), "W", "White");
        s.create(white);
        s.create(named(new Color(9062), "B", "Blue"));
        WashingProcess sixty = named(new WashingProcess(9063), "60", "60 degrees");
        s.create(sixty);
        SizeDefinition medium = named(new SizeDefinition(9064), "M", "Medium");
        s.create(medium);
        FinishingMethod folded = named(new FinishingMethod(9065), "F", "Folded");
        s.create(folded);
        String[][] productData = { { "9071", "RES1", "Shirt" }, { "9072", "RES2", "Trousers" } };
        for (String[] pd : productData) {
            Product product = named(new Product(Long.parseLong(pd[0])), pd[1], pd[2]);
            product.setColor(white);
            product.setWashingProcess(sixty);
            product.setSizeType(medium);
            s.create(product);
            CustomerProdSizeFM article = new CustomerProdSizeFM(product.getID() + 10);
            article.setCustomerID(102);
            article.setProduct(product);
            article.setFinishingMethod(folded);
            s.create(article);
        }

        UniqueIdConfiguration labels = new UniqueIdConfiguration(9091);
        labels.setBusinessUnit(s.first(BusinessUnit.class, b -> b.getID() == 20));
        labels.setFormat(1);
        labels.setLength(8);
        labels.setMinimumRange("10000000");
        labels.setMaximumRange("19999999");
        labels.setPrimaryID(true);
        labels.setPackageType(5);
        s.create(labels);

        Flag repair = named(new Flag(9095), "REP", "Needs repair");
        repair.setFlagType(4);
        s.create(repair);

        String[][] clientData = { { "9101", "1", "Anna Jansen", "A-17", "0" }, { "9102", "2", "Peter de Vries", "A-18", "2" } };
        for (String[] cd : clientData) {
            ClientResident client = new ClientResident(Long.parseLong(cd[0]));
            client.setClientNumber(Long.parseLong(cd[1]));
            client.setName(cd[2]);
            client.setLabelName(cd[2]);
            client.setSearchName(cd[2].substring(cd[2].lastIndexOf(' ') + 1).toUpperCase(Locale.ENGLISH));
            client.setAdminNumber(cd[3]);
            client.setCustomer(new Customer(102));
            client.setDepartmentRoom(rooms[Integer.parseInt(cd[4])]);
            client.setClientCategory(category);
            client.setDateActive(java.sql.Date.valueOf("2025-01-01"));
            client.setDateInactive(obvatia.util.ABSUtil.getABSMaxDate());
            ClientBillingInfo billing = new ClientBillingInfo();
            billing.setInvoiceCategory(invoiceCategory);
            client.setBillingInfo(billing);
            client.setLaundryServicesParticipant(true);
            s.create(client);
        }
        ClientContactPerson contact = new ClientContactPerson(9105);
        contact.setClientID(9101);
        contact.setNumber(1);
        contact.setName("Maria Jansen");
        s.create(contact);

        // items: code, client, product (0: a label not yet assigned), stay; the tests change the last three
        long[][] itemData = { { 10000001, 9101, 9071, 9051 }, { 10000002, 9101, 9072, 9053 }, { 10000003, 9102, 9071, 9051 },
                { 10000004, 9102, 0, 9052 }, { 10000005, 9101, 9072, 9051 } };
        for (int i = 0; i < itemData.length; i++) {
            long[] d = itemData[i];
            UniqueResidentialItem item = new UniqueResidentialItem(9111 + i);
            item.setPrimaryID(String.valueOf(d[0]));
            item.setPlantID(10);
            item.setCustomerID(102);
            item.setClientID(d[1]);
            item.setStay(stays[(int) d[3] - 9051]);
            item.setStayID(d[3]);
            item.setStatus(inCirculation);
            item.setPrice(2.5);
            s.create(item);
            if (d[2] == 0) {
                continue;
            }
            UniqueResidentialItemProduct product = new UniqueResidentialItemProduct(item.getID());
            product.setProduct(new Product(d[2]));
            product.setFinishingMethod(folded);
            s.create(product);
        }

        // a flag and a checkpoint scan of item 10000001
        UniqueResidentialItemFlag itemFlag = named(new UniqueResidentialItemFlag(9121), repair.getCode(), "Needs repair");
        itemFlag.setFlagType(4);
        itemFlag.setUniqueResidentialItemID(9111);
        itemFlag.setStartDate(java.sql.Date.valueOf("2026-01-05"));
        s.create(itemFlag);
        DTOResidentialItemScan scan = new DTOResidentialItemScan(9122);
        scan.setUniqueResidentialItemID(9111);
        scan.setScanTimestamp(java.sql.Timestamp.valueOf("2026-01-05 10:00:00"));
        scan.setTransactionTypeId(1);
        scan.setScanStation("WEBUSER2");
        s.create(scan);

        List<Long> group = menu(s, 9900, "Residential", "WebClient:Clients", "WebRooms:Rooms", "WebResidentialGarments:Residential items",
                "WebAssignItems:Assign labels", "WebMoveItemToClient:Move item to client",
                "WebTakeResidetialItemsOutOfCirculation:Take items out of circulation", "WebRptClients:Report clients",
                "WebRptCostSpecPerClient:Report cost specification per client", "WebRptResidItemsPerClient:Report residential items per client",
                "WebRptClientDeliveryNotes:Report client delivery notes", "WebRptResidentialCheckpointScans:Report checkpoint scans");
        for (long user : new long[] { 401, 402 }) {
            List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(user));
            groups.addAll(group);
            s.setLinks(WebPortalMgr.menuGroupsKey(user), groups);
        }
    }

    private static <T extends PersistentObjectDesc> T named(T po, String code, String description) {
        po.setCode(code);
        po.addDescription(new DescriptionObject('X', null, description));
        return po;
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
