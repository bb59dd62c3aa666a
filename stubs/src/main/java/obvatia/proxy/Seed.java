package obvatia.proxy;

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
        s.setModule("P1", "BUDGETCONTROL", "YES");
        List<Long> costinfo = menu(s, 6000, "Cost info", "WebBudgetEntry:Budget entry", "WebBudgetEntryPerPeriod:Budget per period",
                "WebBudgetEntryPerWeek:Budget per week", "WebCustomerBudgetDefinition:Customer budget definition",
                "WebMonthDefinition:Month definition", "WebTargetUsagePerBudgetUnit:Target usage per budget unit");
        costinfo.addAll(menu(s, 6100, "Patient days and occupation", "WebAdjPatientDaysEntry:Adjust patient days",
                "WebAdjPatientDaysEntryPerPeriod:Adjust patient days per period", "WebAdjPatientDaysPerWeek:Adjust patient days per week",
                "WebOccupationLevelEntryPerMonth:Occupation level per month", "WebAllocateDeliveries:Allocate deliveries",
                "WebBIContent:Cost analysis"));
        costinfo.addAll(menu(s, 6200, "Cost reports", "WebRptMonthlyUsage:Monthly usage", "WebRptInventoryUtilisation:Inventory utilisation",
                "WebRptReceivedQuantities:Received quantities", "WebRptBudgetReconcile:Budget reconciliation",
                "WebRptBudgetDetermination:Budget determination", "WebRptConsumptionPointBarcodeLabels:Consumption point barcode labels",
                "WebRptProportionsDeliveredQty:Proportions of delivered quantities"));
        s.setSetting("P1", "WEBCSVEXPORTDIR", "target/");
        try {
            obvatia.bl.customer.Customer acme = s.load(101, obvatia.bl.customer.Customer.class);
            acme.getCustomerInternetOptions().setStockCountWebPortal(true);
            acme.setAllocationMethod(1);
            s.update(acme);
            obvatia.bl.applicationaccess.WebMenuGroup occupation = s.load(6100, obvatia.bl.applicationaccess.WebMenuGroup.class);
            for (obvatia.bl.applicationaccess.WebMenuDialog d : occupation.getAllMenuDialogs()) {
                if ("WebBIContent".equals(d.getDialog().getCode())) {
                    d.setBiAnalysis("Cost/Analysis");
                }
            }
            s.update(occupation);
            for (long userID : new long[] { 401, 402 }) {
                WEBUser user = s.load(userID, WEBUser.class);
                user.setAllowBudgetEntry(true);
                s.update(user);
                List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(userID));
                groups.addAll(costinfo);
                s.setLinks(WebPortalMgr.menuGroupsKey(userID), groups);
            }
        } catch (obvatia.exceptions.NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        java.util.function.BiFunction<obvatia.bl.PersistentObjectDesc, String, obvatia.bl.PersistentObjectDesc> desc = (po, codeAndText) -> {
            po.setCode(codeAndText.split(":")[0]);
            po.addDescription(new obvatia.bl.DescriptionObject('X', null, codeAndText.split(":")[1]));
            if (!(po instanceof obvatia.bl.customer.CustomerBudgetDefinition)) {
                s.create(po);
            }
            return po;
        };
        obvatia.bl.customer.Department surgery = s.first(obvatia.bl.customer.Department.class, d -> d.getID() == 201);
        obvatia.bl.garment.BudgetUnit bed = (obvatia.bl.garment.BudgetUnit) desc.apply(new obvatia.bl.garment.BudgetUnit(6020), "BED:Bed");
        desc.apply(new obvatia.bl.garment.BudgetUnit(6021), "PD:Patient day");
        s.setLinks(GarmentMgr.budgetUnitsKey(101), Arrays.asList(6020L, 6021L));
        obvatia.bl.product.ProductGroup linenGroup = (obvatia.bl.product.ProductGroup) desc.apply(new obvatia.bl.product.ProductGroup(6420), "LIN:Linen");
        obvatia.bl.product.Product sheet = new obvatia.bl.product.Product(6030);
        sheet.setProductGroup(linenGroup);
        sheet.setBudgetRelevant(true);
        desc.apply(sheet, "SHEET:Sheet");
        obvatia.bl.product.Product towel = new obvatia.bl.product.Product(6031);
        towel.setProductGroup(linenGroup);
        desc.apply(towel, "TOWEL:Towel");
        obvatia.bl.product.SizeDefinition standard = (obvatia.bl.product.SizeDefinition) desc.apply(new obvatia.bl.product.SizeDefinition(6040), "STD:Standard");
        obvatia.bl.product.FinishingMethod folded = (obvatia.bl.product.FinishingMethod) desc.apply(new obvatia.bl.product.FinishingMethod(6050), "FOLD:Folded");
        long id = 6060;
        for (Object[] link : new Object[][] { { 101L, sheet }, { 101L, towel }, { 102L, sheet } }) {
            obvatia.bl.product.SizeDefinitionLink sdl = new obvatia.bl.product.SizeDefinitionLink(id++);
            sdl.setCustomerID((Long) link[0]);
            sdl.setProduct((obvatia.bl.product.Product) link[1]);
            sdl.setSizeDefinition(standard);
            sdl.setFinishingMethod(folded);
            s.create(sdl);
        }
        obvatia.bl.customer.Customer hospital = s.first(obvatia.bl.customer.Customer.class, c -> c.getID() == 101);
        obvatia.bl.customer.CustomerBudgetDefinition linen = (obvatia.bl.customer.CustomerBudgetDefinition) desc.apply(new obvatia.bl.customer.CustomerBudgetDefinition(6070), "LINEN:Linen budget");
        linen.setCustomer(hospital);
        obvatia.dto.customer.WebCustomerBudgetPrice price = new obvatia.dto.customer.WebCustomerBudgetPrice(1);
        price.setStartDate(java.sql.Date.valueOf("2026-01-01"));
        price.setEndDate(obvatia.util.ABSUtil.getABSMaxDate());
        price.setPrice(new java.math.BigDecimal("1000.00"));
        linen.setPrices(new ArrayList<>(Arrays.asList(price)));
        s.create(linen);
        obvatia.bl.customer.CustomerBudgetDefinition garments = (obvatia.bl.customer.CustomerBudgetDefinition) desc.apply(new obvatia.bl.customer.CustomerBudgetDefinition(6071), "GARM:Garment budget");
        garments.setCustomer(hospital);
        garments.setPrices(new ArrayList<>());
        s.create(garments);
        obvatia.bl.customer.TargetUsagePerBudgetUnitDTO target = new obvatia.bl.customer.TargetUsagePerBudgetUnitDTO(6090);
        target.setDepartment(surgery);
        target.setBudgetUnit(bed);
        target.setProduct(sheet);
        target.setSizeDefinition(standard);
        target.setFinishingMethod(folded);
        target.setStartDate(java.sql.Date.valueOf("2026-01-01"));
        target.setEndDate(obvatia.util.ABSUtil.getABSMaxDate());
        target.setTargetUsage(new java.math.BigDecimal("2.5"));
        s.create(target);

        // reports: the calendar months of 2025 to 2027 defined, cost center, country, consumption points, activity, patient days
        for (int year = 2025; year <= 2027; year++) {
            for (int month = 1; month <= 12; month++) {
                obvatia.bl.customer.CustomerMonth m = new obvatia.bl.customer.CustomerMonth(6500 + (year - 2025) * 12 + month);
                m.setCustomerID(101);
                m.setYear(year);
                m.setMonth(month);
                java.time.LocalDate first = java.time.LocalDate.of(year, month, 1);
                m.setStartDate(java.sql.Date.valueOf(first));
                m.setEndDate(java.sql.Date.valueOf(first.plusMonths(1).minusDays(1)));
                s.create(m);
            }
        }
        obvatia.bl.customer.CostCenter care = new obvatia.bl.customer.CostCenter(6400);
        care.setCode("CC1");
        care.setDescription("Care");
        care.setCustomer(hospital);
        s.create(care);
        desc.apply(new obvatia.bl.customer.Country(6410), "NL:Netherlands");
        long dpID = 6300;
        for (Object[] dp : new Object[][] { { 201L, 1L, "Ward A" }, { 201L, 2L, "Ward B" }, { 202L, 1L, "Delivery room" } }) {
            obvatia.bl.customer.DistributionPoint point = new obvatia.bl.customer.DistributionPoint(dpID++);
            point.setDepartment(s.first(obvatia.bl.customer.Department.class, d -> d.getID() == (Long) dp[0]));
            point.setDistributionPointNumber((Long) dp[1]);
            point.setDescription((String) dp[2]);
            s.create(point);
        }
        obvatia.bl.customer.CustomerActivities hospitalLinen = new obvatia.bl.customer.CustomerActivities(6431);
        hospitalLinen.setCustomerID(101);
        hospitalLinen.setActivity((obvatia.bl.product.Activity) desc.apply(new obvatia.bl.product.Activity(6430), "HOSP:Hospital linen"));
        s.create(hospitalLinen);
        obvatia.bl.customer.PatientsPerYearCustomer days = new obvatia.bl.customer.PatientsPerYearCustomer(6440);
        days.setCustomerID(101);
        days.setDepartment(surgery);
        days.setYear(2026);
        days.setType(1);
        days.setValues(new int[] { 300, 280, 310, 300, 300, 300, 300, 300, 300, 300, 300, 300 });
        s.create(days);
    }

    /** Wearers, garments, garment orders, lockers, garment reports. */
    private static void garment(Store s) {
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
