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
        s.setSetting("P1", "SHOWARINFOONWEB", Boolean.TRUE);
        s.setSetting(null, "WEIGHTUNIT", "kg");
        obvatia.bl.customer.Customer acme = null;
        obvatia.bl.customer.Customer beta = null;
        try {
            acme = s.load(101, obvatia.bl.customer.Customer.class);
            beta = s.load(102, obvatia.bl.customer.Customer.class);
            obvatia.bl.customer.PaymentTerms terms = new obvatia.bl.customer.PaymentTerms(5000);
            terms.setCode("N30");
            terms.setDays(30);
            terms.addDescription(new obvatia.bl.DescriptionObject('X', null, "30 days net"));
            obvatia.bl.customer.CustomerBillingInfo billingInfo = new obvatia.bl.customer.CustomerBillingInfo(5001);
            billingInfo.setPaymentTerms(terms);
            acme.setCustomerBillingInfo(billingInfo);
            s.update(acme);
        } catch (obvatia.exceptions.NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        obvatia.bl.customer.InvoiceFrequency monthly = new obvatia.bl.customer.InvoiceFrequency(5002);
        monthly.setCode("M");
        monthly.setInvoiceFrequencyNumber(1);
        obvatia.bl.customer.InvoiceFrequency direct = new obvatia.bl.customer.InvoiceFrequency(5003);
        direct.setCode("D");
        obvatia.bl.billing.ARTransactionType invoiceType = new obvatia.bl.billing.ARTransactionType(5004);
        invoiceType.setCode("INV");
        invoiceType.setTypeNumber(1);
        invoiceType.setFactoryDescription("Invoice");
        obvatia.bl.billing.ARTransactionType paymentType = new obvatia.bl.billing.ARTransactionType(5005);
        paymentType.setCode("PAY");
        paymentType.setTypeNumber(2);
        paymentType.setFactoryDescription("Payment");

        // invoices of debtor 1001: id, number, days ago, delivered to, amount, frequency, parent (consolidated)
        Object[][] invoices = { { 5101L, 26001L, 130, acme, 1200.0, monthly, 0L }, { 5102L, 26002L, 100, acme, 800.0, monthly, 0L },
                { 5103L, 26003L, 70, acme, 1500.0, monthly, 5103L }, { 5104L, 26004L, 70, acme, 900.0, monthly, 5103L },
                { 5105L, 26005L, 70, beta, 600.0, monthly, 5103L }, { 5106L, 26006L, 40, beta, 450.0, direct, 0L },
                { 5107L, 26007L, 10, acme, 1000.0, monthly, 0L } };
        java.util.Map<Long, obvatia.bl.billing.ARTransaction> debits = new java.util.HashMap<>();
        for (Object[] i : invoices) {
            obvatia.bl.customer.Customer to = (obvatia.bl.customer.Customer) i[3];
            obvatia.bl.billing.InvoiceHeader ih = new obvatia.bl.billing.InvoiceHeader((Long) i[0]);
            ih.setInvoiceNumber((Long) i[1]);
            ih.setInvoiceDate(obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), -(Integer) i[2]));
            ih.setCustomerID(acme.getID());
            ih.setDebtor(acme);
            ih.setCustomer(to);
            ih.setTotalAmount((Double) i[4]);
            ih.setInvoiceFrequency((obvatia.bl.customer.InvoiceFrequency) i[5]);
            ih.setParentInvoiceHeaderID((Long) i[6]);
            ih.setValid(true);
            obvatia.bl.customer.Address address = new obvatia.bl.customer.Address();
            address.setCity(to == acme ? "Springfield" : "Shelbyville");
            ih.setDeliveryAddress(address);
            s.create(ih);
            if ((Long) i[6] == 0L || i[6].equals(i[0])) {
                obvatia.bl.billing.ARTransaction t = new obvatia.bl.billing.ARTransaction((Long) i[0]); // an invoice's transaction has its id
                t.setCustomerID(acme.getID());
                t.setDebitCredit("D");
                t.setArtransactionDate(ih.getInvoiceDate());
                t.setDueDate(obvatia.util.ABSUtil.getDatePlusDays(ih.getInvoiceDate(), 30));
                t.setInvoiceNumber(ih.getInvoiceNumber());
                t.setAmount(ih.getTotalAmount());
                t.setARTransactionType(invoiceType);
                t.setInvoiceHeader(ih);
                obvatia.bl.customer.CustomerLink link = new obvatia.bl.customer.CustomerLink(to.getID());
                link.setCustomerNumber(to.getNumber());
                link.setName(to.getName());
                t.setDelToCustomerLink(link);
                s.create(t);
                debits.put(ih.getInvoiceNumber(), t);
            }
        }
        // payments: id, days ago, amount, payment type, reference, invoice paid (0: not applied)
        Object[][] payments = { { 5211L, 100, 1200.0, 1, "CHK 7781", 26001L }, { 5212L, 60, 300.0, 3, "EFT 0042", 26002L },
                { 5213L, 5, 250.0, 0, "CASH 19", 0L } };
        for (Object[] p : payments) {
            obvatia.bl.billing.ARTransaction t = new obvatia.bl.billing.ARTransaction((Long) p[0]);
            t.setCustomerID(acme.getID());
            t.setDebitCredit("C");
            t.setArtransactionDate(obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), -(Integer) p[1]));
            t.setAmount((Double) p[2]);
            t.setPaymenttype((Integer) p[3]);
            t.setRemitIdentification((String) p[4]);
            t.setARTransactionType(paymentType);
            s.create(t);
            if ((Long) p[5] != 0L) {
                obvatia.bl.billing.CashApplication c = new obvatia.bl.billing.CashApplication((Long) p[0] + 100);
                c.setCreditARTransaction(t);
                c.setDebitARTransaction(debits.get(p[5]));
                c.setAmount(t.getAmount());
                c.setApplicationDate(t.getArtransactionDate());
                s.create(c);
            }
        }
        // invoice 26001 is paid: settled
        try {
            obvatia.bl.billing.InvoiceHeader paid = s.load(5101, obvatia.bl.billing.InvoiceHeader.class);
            paid.setSettled(true);
            s.update(paid);
        } catch (obvatia.exceptions.NoDataFoundException e) {
            throw new IllegalStateException(e);
        }

        // appendixes: the second is printed only with the invoice run
        Object[][] appendixes = { { 5301L, acme, 1, 1, "Delivered quantities per department", "AppendixDeliveredQty.rpt" },
                { 5302L, acme, 2, 2, "Invoice run control", "AppendixRunControl.rpt" },
                { 5303L, beta, 1, 1, "Delivered quantities per department", "AppendixDeliveredQty.rpt" } };
        for (Object[] a : appendixes) {
            obvatia.bl.billing.CustomerInvoiceAppendix cia = new obvatia.bl.billing.CustomerInvoiceAppendix((Long) a[0]);
            cia.setCustomerID(((obvatia.bl.customer.Customer) a[1]).getID());
            cia.setInvoiceAppendixType((Integer) a[2]);
            cia.setReportType((Integer) a[3]);
            cia.setDescription((String) a[4]);
            cia.setReportFileName((String) a[5]);
            s.create(cia);
        }

        // statements: id, number, days ago, lines (debit/credit, reference, amount)
        Object[][] statements = { { 5401L, 9001L, 90, new Object[][] { { "D", "26001", 1200.0 }, { "D", "26002", 800.0 }, { "C", "CHK 7781", 1200.0 } } },
                { 5402L, 9002L, 30, new Object[][] { { "D", "26003", 1500.0 }, { "C", "EFT 0042", 300.0 } } } };
        for (Object[] st : statements) {
            obvatia.bl.billing.InvoiceHeader h = new obvatia.bl.billing.InvoiceHeader((Long) st[0]);
            h.setStatement(true);
            h.setInvoiceNumber((Long) st[1]);
            h.setInvoiceDate(obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), -(Integer) st[2]));
            h.setCustomerID(acme.getID());
            h.setDebtor(acme);
            h.setCustomer(acme);
            java.util.ArrayList<obvatia.bl.billing.StatementLine> lines = new java.util.ArrayList<>();
            double balance = 0;
            for (Object[] l : (Object[][]) st[3]) {
                obvatia.bl.billing.StatementLine line = new obvatia.bl.billing.StatementLine((Long) st[0] * 10 + lines.size());
                line.setDebitCredit((String) l[0]);
                line.setTransactionReference((String) l[1]);
                line.setAmount((Double) l[2]);
                line.setTransactionDate(h.getInvoiceDate());
                line.setTransaction("D".equals(l[0]) ? invoiceType : paymentType);
                obvatia.bl.customer.CustomerLink link = new obvatia.bl.customer.CustomerLink(acme.getID());
                link.setCustomerNumber(acme.getNumber());
                link.setName(acme.getName());
                line.setDelToCustomer(link);
                lines.add(line);
                balance += "D".equals(l[0]) ? (Double) l[2] : -(Double) l[2];
            }
            h.setInvoiceLines(lines);
            h.setTotalAmount(balance);
            s.create(h);
        }

        List<Long> group = menu(s, 5900, "Billing", "WebFinancialDetails:Financial details", "WebInvoices:Invoices", "WebPayments:Payments",
                "WebStatements:Statements");
        for (long user : new long[] { 401, 402 }) {
            List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(user));
            groups.addAll(group);
            s.setLinks(WebPortalMgr.menuGroupsKey(user), groups);
        }
    }

    /** Delivery and consignment notes. */
    private static void delivery(Store s) {
        s.setSetting(null, "PRINTDELNOTEPERCONTAINER", Boolean.TRUE);
        s.setSetting(null, "CORRTICKETONCONSNOTE", Boolean.TRUE);
        try {
            obvatia.bl.customer.Customer acme = s.load(101, obvatia.bl.customer.Customer.class);
            acme.setConsignmentNoteLevel(1);
            s.update(acme);
        } catch (obvatia.exceptions.NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        obvatia.bl.customer.DeliveryPoint surgery = new obvatia.bl.customer.DeliveryPoint(5501);
        surgery.setCode("SURG");
        surgery.setDescription("Surgery ward");
        obvatia.bl.customer.DeliveryPoint maternity = new obvatia.bl.customer.DeliveryPoint(5502);
        maternity.setCode("MAT");
        maternity.setDescription("Maternity ward");
        s.create(surgery);
        s.create(maternity);
        // delivery notes: id, number, days ago, delivery point, origin (3: correction ticket), reference, containers, invoice, consignment note
        Object[][] notes = { { 5601L, 70001L, 6, surgery, 1, "PO-1", 3, 26007L, 80001L }, { 5602L, 70002L, 6, maternity, 1, "PO-2", 1, 26007L, 80001L },
                { 5603L, 70003L, 5, surgery, 1, "PO-3", 2, 0L, 80002L }, { 5604L, 70004L, 5, maternity, 3, "<Multiple>", 0, 0L, 80002L },
                { 5605L, 70005L, 2, surgery, 1, "PO-5", 4, 0L, 80003L } };
        for (Object[] n : notes) {
            obvatia.bl.delivery.PackingNote pn = new obvatia.bl.delivery.PackingNote((Long) n[0]);
            pn.setCustomerID(101);
            pn.setNoteNumber((Long) n[1]);
            pn.setDeliveryDate(obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), -(Integer) n[2]));
            pn.setDeliveryPoint((obvatia.bl.customer.DeliveryPoint) n[3]);
            pn.setOrigin((Integer) n[4]);
            pn.setReferenceNumber((String) n[5]);
            pn.setNumberOfContainers((Integer) n[6]);
            pn.setInvoiceNumber((Long) n[7]);
            pn.setConsignmentNoteNumber((Long) n[8]);
            s.create(pn);
        }
        // consignment notes: id, number, days ago, with the delivery notes they hold
        Object[][] consignments = { { 5701L, 80001L, 6 }, { 5702L, 80002L, 5 }, { 5703L, 80003L, 2 } };
        for (Object[] c : consignments) {
            obvatia.bl.delivery.ConsignmentNote cn = new obvatia.bl.delivery.ConsignmentNote((Long) c[0]);
            cn.setCustomerID(101);
            cn.setNoteNumber((Long) c[1]);
            cn.setDeliveryDate(obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), -(Integer) c[2]));
            cn.setNumberOfDeliveryNotes(s.find(obvatia.bl.delivery.PackingNote.class, pn -> pn.getConsignmentNoteNumber() == cn.getNoteNumber()).size());
            s.create(cn);
        }
        List<Long> group = menu(s, 5910, "Deliveries", "WebDeliveryNotes:Delivery notes", "WebConsignmentNotes:Consignment notes");
        for (long user : new long[] { 401, 402 }) {
            List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(user));
            groups.addAll(group);
            s.setLinks(WebPortalMgr.menuGroupsKey(user), groups);
        }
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
