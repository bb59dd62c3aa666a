package obvatia.proxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.CustomerResidentialSettings;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.InvoiceFrequency;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderStatus;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemScan;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.exceptions.NoDataFoundException;
import obvatia.util.ABSUtil;

/**
 * Part of the stand-in application server: fills the store at start with what the portal's jobs need.
 * Web users (password): WEBUSER1 (welcome1) with one customer, WEBUSER2 (welcome2) with two,
 * INACTIVE (welcome3) not active, PWDUSER (welcome4), FORCED (welcome5, must change it) and FORGOT (welcome6)
 * for the account jobs, REPUSER (welcome8) a laundry representative, and the demo user ABSWEBTEST.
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

        BusinessUnit bu = plant(s, 10, "P1", "Obvatia Laundry", english, "BU1", "WEB");
        Plant plant = bu.getPlant();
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
        for (Customer planned : new Customer[] { hospital, careHome }) { // their planned data may be recalculated: reported together
            planned.setAllowRecalcPlannedData(1);
            s.create(planned);
        }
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
        two.setWebReportCustomerSelection(1); // the planned data report offers him the choice of customers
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

        // the demo user is not read-only here: LoginController makes it so; it gets the menu of WEBUSER2 (below)
        WEBUser demo = webUser(s, 404, "ABSWEBTEST", "not-a-login", english, plant, true);
        s.create(demo);
        s.setLinks(WebPortalMgr.customersKey(demo.getID()), Arrays.asList(hospital.getID(), careHome.getID()));

        // a laundry representative: sees the folders of the other users in custom information
        WEBUser representative = webUser(s, 408, "REPUSER", "welcome8", english, plant, true);
        representative.setLaundryRepresent(true);
        s.create(representative);
        s.setLinks(WebPortalMgr.customersKey(representative.getID()), Arrays.asList(hospital.getID()));
        s.setLinks(WebPortalMgr.menuGroupsKey(representative.getID()), general);

        billing(s);
        delivery(s);
        costinfo(s);
        garment(s);
        linen(s);
        residential(s);
        s.setLinks(WebPortalMgr.menuGroupsKey(demo.getID()), s.getLinks(WebPortalMgr.menuGroupsKey(two.getID())));
    }

    /** Billing: invoices, payments, statements. */
    private static void billing(Store s) {
        s.setSetting("P1", "SHOWARINFOONWEB", Boolean.TRUE);
        s.setSetting(null, "WEIGHTUNIT", "kg");
        obvatia.bl.customer.Customer acme = null;
        obvatia.bl.customer.Customer beta = null;
        try {
            // plant P2 shows no AR information: its portal (workstation WEB2, /p2/ in pom.xml) has the EU invoices page
            plant(s, 11, "P2", "Obvatia Laundry EU", s.load(1, Language.class), "BU2", "WEB2");
            settings(s, "P2");
            s.setSetting("P2", "SHOWARINFOONWEB", Boolean.FALSE);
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
                "WebRptProportionsDeliveredQty:Proportions of delivered quantities", "WebRptAllocationSheet:Allocation sheet"));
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
        desc.apply(sheet, "SHEET:Bed sheet");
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
            sdl.setAllDescriptions(standard.getAllDescriptions());
            s.create(sdl);
        }
        obvatia.bl.product.SizeDefinitionLink sheetLink = s.first(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getID() == 6060);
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
        care.setDescription("Care");
        care.setCustomer(hospital);
        coded(s, care, "CC1", "Care");
        desc.apply(new obvatia.bl.customer.Country(6410), "NL:Netherlands");
        long dpID = 6300;
        for (Object[] dp : new Object[][] { { 201L, 1L, "Ward A" }, { 201L, 2L, "Ward B" }, { 202L, 1L, "Delivery room" } }) {
            obvatia.bl.customer.DistributionPoint point = new obvatia.bl.customer.DistributionPoint(dpID++);
            point.setDepartment(s.first(obvatia.bl.customer.Department.class, d -> d.getID() == (Long) dp[0]));
            point.setDistributionPointNumber((Long) dp[1]);
            point.setDescription((String) dp[2]);
            point.setCostCenter((Long) dp[0] == 201L ? care : null);
            s.create(point);
        }
        // allocation of deliveries: a stock count schedule of Surgery's wards, and today's delivery of sheets to Ward A (from no consumption point)
        obvatia.bl.delivery.StockCountSchedule wards = new obvatia.bl.delivery.StockCountSchedule(6610);
        wards.setCode("ALLOC");
        wards.setDescription("Surgery wards");
        wards.setCustomerID(101);
        wards.setDistributionPointIDs(new ArrayList<>(Arrays.asList(6300L, 6301L)));
        s.create(wards);
        obvatia.bl.delivery.AllocationTransaction delivery = new obvatia.bl.delivery.AllocationTransaction(6620);
        delivery.setProduct(DeliveryMgr.productLink(sheet));
        delivery.setSizeDefinitionLink(sheetLink);
        delivery.setFinishingMethod(folded);
        delivery.setAllocationDate(new java.sql.Date(obvatia.util.ABSUtil.getDateWithoutTime(System.currentTimeMillis())));
        delivery.setToDistributionPointID(6300);
        delivery.setQuantity(40);
        s.create(delivery);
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
        try {
            Customer hospital = s.load(101, Customer.class);
            hospital.getCustomerInternetOptions().setGarmentsWebPortal(true);
            hospital.getCustomerInternetOptions().setWearerWebPortal(true);
            hospital.setLockerManagement(true);
            hospital.setMainCustomerType(1);
            s.setSetting("P1", "DEFAULTWEARERNR", 1);
            s.setSetting("P1", "CHANGESWEEKRELATEDTOMAX", 1);
            s.setSetting("P1", "ALLOWCHANGEQTYDEFAULTINV", Boolean.TRUE);
            s.setModule("P1", "WEARERWEB", "1");
            EmailSetting garmentOrders = new EmailSetting(7531);
            garmentOrders.setDocumentType(5);
            garmentOrders.setEmailAddress("garments@obvatia.example");
            s.create(garmentOrders);
            s.update(hospital);
            Department surgery = s.load(201, Department.class);

            CostCenter cc = new CostCenter(7001);
            cc.setCode("CC2");
            cc.setDescription("Nursing");
            cc.addDescription(new DescriptionObject('X', null, "Nursing"));
            cc.setCustomerID(101);
            cc.setCustomer(hospital);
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

            FinishingMethod folded = new FinishingMethod(7421);
            folded.setCode("F");
            folded.addDescription(new DescriptionObject('X', null, "Folded"));
            s.create(folded);
            Product trousers = garmentProduct(s, 7401, "TR01", "Trousers white", 7422, 7431, new String[][] { { "7411", "M", "Medium" }, { "7412", "L", "Large" } });
            // the shirt: a photo, a supplier with a size chart (its PDF)
            Product shirt = garmentProduct(s, 7402, "SH01", "Shirt blue", 7423, 7432, new String[][] { { "7413", "M", "Medium" } });
            // another style of trousers, for a change of style
            garmentProduct(s, 7403, "TR02", "Trousers blue", 7424, 7433, new String[][] { { "7414", "M", "Medium" } });
            obvatia.bl.garment.Image photo = new obvatia.bl.garment.Image(7441);
            photo.setImageData(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            s.create(photo);
            shirt.setImage(new obvatia.bl.garment.Image(photo.getID()));
            s.update(shirt);
            obvatia.bl.product.Supplier workwear = new obvatia.bl.product.Supplier(7451);
            workwear.setCode("WW");
            workwear.addDescription(new DescriptionObject('X', null, "Workwear Ltd"));
            s.create(workwear);
            obvatia.bl.product.SupplierProduct supplied = new obvatia.bl.product.SupplierProduct(7452);
            supplied.setProductID(shirt.getID());
            supplied.setSupplier(workwear);
            supplied.setSupplierProductCode("WW-SH1");
            supplied.setSupplierProductDescription("Work shirt blue");
            s.create(supplied);
            s.create(new SupplierDocument(7453, workwear.getID(), sizeChart("Workwear Ltd size chart: M 48-50")));

            String[][] wearers = { { "7101", "1", "Anna Baker", "BAKER", "F", "A100" }, { "7102", "2", "Carl Dunn", "DUNN", "M", "A200" },
                    { "7103", "3", "Dora Evans", "EVANS", "F", "A300" } };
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
            inventory.setSizeDefinition(named(new SizeDefinition(7411), "M", "Medium"));
            inventory.setFinishingMethod(folded);
            inventory.setMaxInventory(5);
            inventory.setChangesPerWeek(2);
            inventory.setDateActive(java.sql.Date.valueOf("2024-01-01"));
            inventory.setDateInActive(ABSUtil.getABSMaxDate());
            s.create(inventory);

            // Anna's shirts: one of her garments stands in for them (a substitute)
            inventory.setID(7602);
            inventory.setProduct(shirt);
            inventory.setSizeDefinition(named(new SizeDefinition(7413), "M", "Medium"));
            inventory.setMaxInventory(3);
            inventory.setChangesPerWeek(1);
            s.create(inventory);
            // Dora Evans's trousers: a leased garment in circulation, their order completed
            inventory.setID(7603);
            inventory.setWearerEmployment(new WearerEmployment(7203));
            inventory.setProduct(trousers);
            inventory.setSizeDefinition(named(new SizeDefinition(7411), "M", "Medium"));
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
            // and one approved by the approval test
            order.setID(7653);
            order.setWorkOrderNumber(5003);
            order.getAllWorkOrderLines().get(0).setID(7663);
            s.create(order);
            order.setID(7654);
            order.setWorkOrderNumber(5004);
            order.setWearerEmployment(new WearerEmployment(7203));
            order.setStatus(s.load(7504, WorkOrderStatus.class));
            order.getAllWorkOrderLines().get(0).setID(7664);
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

            garment.setID(7702);
            garment.setPrimaryID("G0002");
            garment.setProduct(shirt);
            s.create(garment);
            s.setLinks(GarmentMgr.substitutesKey(7602), Arrays.asList(7702L));
            garment.setID(7703);
            garment.setPrimaryID("G0003");
            garment.setProduct(trousers);
            garment.setWearerEmployment(new WearerEmployment(7203));
            s.create(garment);
            // Care's wards (cost info) are the hospital's, so the add-wearer wizard offers Surgery for Care
            for (long ward : new long[] { 6300, 6301 }) {
                DistributionPoint point = s.load(ward, DistributionPoint.class);
                point.setCustomerID(101);
                s.update(point);
            }

            List<Long> group = menu(s, 7900, "Wearers and garments", "WebWearer:Wearers", "WebGarment:Garments", "WebGarmentOrder:Garment orders",
                    "WebLocker:Lockers", "WebRptWearer:Report wearers", "WebRptWearerInventory:Report wearer inventory",
                    "WebRptGarmperWearer:Report garments per wearer", "WebRptGarmentOrders:Report garment orders",
                    "WebRptScansperWearer:Report scans per wearer", "WebRptWearerPrices:Report wearer prices",
                    "WebRptDeliveredProducts:Report delivered products", "WebMonthReportDeliveredPieces:Report delivered pieces per day of month",
                    "WebPatientDaysAndInpatientAdmission:Report patient days and admissions",
                    "WebReportDeliveryAmountsAndCosts:Report delivery amounts and costs",
                    "WebReportDeliveryQuantitiesPerDay:Report delivery quantities per day", "WebRptWearerInscanDate:Report wearer in-scan dates",
                    "WebReportWorkorder:Report work orders");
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

    /** A garment product on 1001's list with its sizes ({ id, code, description }) and its finishing method folded. */
    private static Product garmentProduct(Store s, long id, String code, String description, long foldedID, long listID, String[][] sizes) {
        Product product = new Product(id);
        product.setCode(code);
        product.addDescription(new DescriptionObject('X', null, description));
        s.create(product);
        for (String[] size : sizes) {
            ProductSize ps = new ProductSize(Long.parseLong(size[0]));
            ps.setCode(size[1]);
            ps.addDescription(new DescriptionObject('X', null, size[2]));
            ps.setProductID(id);
            s.create(ps);
        }
        ProductFinishingMethod folded = new ProductFinishingMethod(foldedID);
        folded.setCode("F");
        folded.addDescription(new DescriptionObject('X', null, "Folded"));
        folded.setProductID(id);
        s.create(folded);
        ProductListPerCustomer plpc = new ProductListPerCustomer(listID);
        plpc.setCustomerID(101);
        plpc.setProduct(product);
        s.create(plpc);
        return product;
    }

    /** A one-page PDF with the text. */
    private static byte[] sizeChart(String text) {
        java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
        com.lowagie.text.Document document = new com.lowagie.text.Document();
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(document, pdf);
            document.open();
            document.add(new com.lowagie.text.Paragraph(text));
        } catch (com.lowagie.text.DocumentException e) {
            throw new IllegalStateException(e);
        }
        document.close();
        return pdf.toByteArray();
    }

    /** Linen orders, stock counts, planning, standards, OR scanning, linen reports. */
    private static void linen(Store s) {
        linenReports(s);
        // a quantity above a product's maximum to deliver is warned about (and may be kept); garment lines may be fixed amounts
        s.setSetting("P1", "MINMAXQTYTODELIVER", 1);
        s.setSetting("P1", "WEBMAXORDERWARNING", 1);
        s.setSetting("P1", "OVERRULESSTANDARDDELIVERY", Boolean.TRUE);
        try {
            Customer hospital = s.load(101, Customer.class);
            CustomerInternetOptions options = hospital.getCustomerInternetOptions();
            options.setOrderByDateWebPortal(true);
            options.setStockCountWebPortal(true);
            options.setCountOrderFunction(true);
            options.setOrderLinen(true);
            options.setOrderGarments(true);
            s.update(hospital);
            for (long userID : new long[] { 401, 402 }) {
                WEBUser user = s.load(userID, WEBUser.class);
                user.setAccessNonGarments(true);
                user.setAccessGarments(true);
                s.update(user);
            }
            Department surgery = s.load(201, Department.class);
            Department maternity = s.load(202, Department.class);

            String[] dayNames = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
            for (int i = 1; i <= 7; i++) {
                Day day = new Day(8000 + i);
                day.setDayNumber(i);
                day.setCode(dayNames[i - 1].substring(0, 2).toUpperCase(Locale.ENGLISH));
                day.addDescription(new obvatia.bl.DescriptionObject('X', null, dayNames[i - 1]));
                s.create(day);
            }
            // the hospital is delivered Monday to Friday and counts its stock every day, on one route
            s.setLinks(ContractMgr.deliveryDaysKey(101), Arrays.asList(1L, 2L, 3L, 4L, 5L));
            s.setLinks(WebPortalMgr.countDaysKey(101), Arrays.asList(8001L, 8002L, 8003L, 8004L, 8005L, 8006L, 8007L));

            // the towels and sheets of the cost info
            Product[] products = { s.load(6031, Product.class), s.load(6030, Product.class), linenProduct(s, 8103, "PILLOW", "Pillow case", 0) };
            products[1].setMaxQtyToDeliver(40);
            // linen rental; sheets and pillow cases are flat linen
            for (Product p : products) {
                p.setActivity(s.load(8951, Activity.class));
                if (p != products[0]) {
                    p.setProductGroup(s.load(8952, ProductGroup.class));
                }
                s.update(p);
            }
            DistributionPoint surgeryWard = distributionPoint(s, 8201, surgery, 1, "Surgery ward");
            DistributionPoint maternityWard = distributionPoint(s, 8202, maternity, 1, "Maternity ward");
            long id = 8300;
            for (DistributionPoint dp : new DistributionPoint[] { surgeryWard, maternityWard }) {
                int norm = dp == surgeryWard ? 20 : 10;
                for (int i = 0; i < products.length; i++) {
                    ProductListPerDistributionPoint pl = new ProductListPerDistributionPoint(++id);
                    pl.setDistributionPoint(dp);
                    pl.setProduct(products[i]);
                    pl.setType(1);
                    pl.setCountSequence((short) (i + 1));
                    pl.setNormLevel(norm * (i + 1));
                    s.create(pl);
                }
            }
            // surgical gowns, a garment of the surgery ward's list: a fixed amount may be ordered
            ProductListPerDistributionPoint gowns = new ProductListPerDistributionPoint(++id);
            gowns.setDistributionPoint(surgeryWard);
            gowns.setProduct(linenProduct(s, 8105, "GOWN", "Surgical gown", 0));
            gowns.setType(2);
            gowns.setCountSequence((short) 4);
            gowns.setNormLevel(5);
            s.create(gowns);
            StockCountSchedule route = new StockCountSchedule(8401);
            route.setCode("R1");
            route.setDescription("Route hospital");
            route.setCustomerID(101);
            route.setCountDayIDs(new ArrayList<>(Arrays.asList(8001L, 8002L, 8003L, 8004L, 8005L, 8006L, 8007L)));
            route.setDistributionPointIDs(new ArrayList<>(Arrays.asList(8201L, 8202L)));
            s.create(route);

            // web orders by date: one in entry, one confirmed, one being packed
            long day = 24L * 3600 * 1000;
            WEBUser webUser1 = s.load(401, WEBUser.class);
            webOrder(s, 8501, hospital, webUser1, 1, obvatia.util.ABSUtil.fromLongToDate(System.currentTimeMillis() + 7 * day), 0, "Week order", surgeryWard, products[0], 12);
            webOrder(s, 8502, hospital, webUser1, 2, obvatia.util.ABSUtil.fromLongToDate(System.currentTimeMillis() + 8 * day), 1, "Extra sheets", maternityWard, products[1], 6);
            // packing has started for the maternity ward in nine days: too late to order for it
            webOrder(s, 8503, hospital, webUser1, 3, obvatia.util.ABSUtil.fromLongToDate(System.currentTimeMillis() + 9 * day), 2, "Packed", maternityWard, products[2], 4);

            // a counted stock count of the maternity ward, three days ago, to confirm
            InternetOrder counted = new InternetOrder(8601);
            counted.setCustomerID(101);
            counted.setScheduleID(0); // counted outside the route, so that counting the route does not ask about it
            counted.setDistributionPoint(maternityWard);
            counted.setDepartmentID(maternity.getID());
            counted.setCountDate(obvatia.util.ABSUtil.fromLongToDate(System.currentTimeMillis() - 3 * day));
            counted.setStatus(2);
            ArrayList<InternetOrderLine> lines = new ArrayList<>();
            for (int i = 0; i < products.length; i++) {
                InternetOrderLine line = new InternetOrderLine(products[i].getID());
                line.setProduct(products[i]);
                line.setType(1);
                line.setCountSequence(i + 1);
                line.setNormLevel(10 * (i + 1));
                line.setQuantity(4 * (i + 1));
                lines.add(line);
            }
            counted.setInternetOrderLines(lines);
            s.create(counted);
            linenStandards(s, hospital, surgery, maternity, products);
        } catch (obvatia.exceptions.NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        List<Long> reports = menu(s, 8920, "Linen reports", "WebReportPlannedData:Planned data report", "WebRptBlankOrderForm:Blank order forms",
                "WebRptOrder:Stock counts and orders report", "WebRptOrderByDate:Orders by date report",
                "WebRptActivitiesPerCustomer:Activities per customer", "WebRptPerformance:Performance");
        List<Long> group = menu(s, 8900, "Linen", "WebOrderByDate:Order by date", "WebConfirmOrderByDate:Confirm orders",
                "WebStockCountOrder:Stock counts", "WebConfirmStockOrder:Confirm stock counts and orders",
                "WebMaintainDelStandards:Delivery standards", "WebMaintainNormStockLevels:Norm stock levels", "WebEnterPlannedData:Planned data",
                "WebLinenAssistantQtyPerWeek:Linen assistant quantities per week", "WebProductSequence:Product sequence", "WebORScanning:OR scanning");
        for (long userID : new long[] { 401, 402 }) {
            List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(userID));
            groups.addAll(group);
            groups.addAll(reports);
            s.setLinks(WebPortalMgr.menuGroupsKey(userID), groups);
        }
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
            settings.setAllowClientInvoiceEmailing(true);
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
        s.setSetting("P1", "EXPORTCHARSET", 1); // the label printer's commands in UTF-8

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
        invoiceCategory.setInvoiceTo(1); // whom to invoice is chosen per client: the billing step of adding a client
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

        // items: code, client, product (0: a label not yet assigned), stay; the tests change the last four
        long[][] itemData = { { 10000001, 9101, 9071, 9051 }, { 10000002, 9101, 9072, 9053 }, { 10000003, 9102, 9071, 9051 },
                { 10000004, 9102, 0, 9052 }, { 10000005, 9101, 9072, 9051 }, { 10000006, 9102, 9072, 9051 } };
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
                "WebTakeResidentialItemsOutOfCirculation:Take items out of circulation", "WebRptClients:Report clients",
                "WebRptCostSpecPerClient:Report cost specification per client", "WebRptResidItemsPerClient:Report residential items per client",
                "WebRptClientDeliveryNotes:Report client delivery notes", "WebRptResidentialCheckpointScans:Report checkpoint scans");
        for (long user : new long[] { 401, 402 }) {
            List<Long> groups = s.getLinks(WebPortalMgr.menuGroupsKey(user));
            groups.addAll(group);
            s.setLinks(WebPortalMgr.menuGroupsKey(user), groups);
        }

        // the view of a client (ids 9500-9899): billing on the web in euros, invoices and delivery notes of Anna Jansen,
        // her item 10000002 at the laundry for ten days (a delayed piece)
        long day = 24L * 3600 * 1000;
        try {
            Customer careHome = s.load(102, Customer.class);
            careHome.getCustomerResidentialSettings().setWebPortalBilling(1);
            obvatia.bl.customer.Currency euro = named(new obvatia.bl.customer.Currency(9501), "EUR", "Euro");
            euro.setDecimals(2);
            careHome.setCurrency(euro);
            // labels printed from the client's page: a web label printer of plant P1, codes handed out from the range
            obvatia.bl.customer.LabelPrinter printer = named(new obvatia.bl.customer.LabelPrinter(9531), "WEBLBL", "Web label printer");
            printer.setPlant(s.load(10, obvatia.bl.plant.Plant.class));
            s.create(printer);
            careHome.getCustomerResidentialSettings().setLabelPrinter(printer);
            labels.setGenerateIDCodes(true);
            s.update(labels);
            Status unassigned = new Status(9532);
            unassigned.setStatusType("UR");
            unassigned.setCode("20");
            s.create(unassigned);
            s.update(careHome);
            for (long id : new long[] { 9101, 9102 }) {
                ClientResident client = s.load(id, ClientResident.class);
                client.setEmail(client.getName().toLowerCase(Locale.ENGLISH).replace(' ', '.') + "@example.com");
                s.update(client);
            }
            UniqueResidentialItem atLaundry = s.load(9112, UniqueResidentialItem.class);
            atLaundry.setLastStayDate(new java.sql.Timestamp(System.currentTimeMillis() - 10 * day));
            s.update(atLaundry);
        } catch (NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        ClientBillingInfo toClient = new ClientBillingInfo();
        for (int i = 0; i < 2; i++) {
            obvatia.bl.billing.InvoiceHeader invoice = new obvatia.bl.billing.InvoiceHeader(9511 + i);
            invoice.setInvoiceNumber(26511 + i);
            invoice.setInvoiceDate(new java.sql.Date(System.currentTimeMillis() - (30 + 30 * i) * day));
            invoice.setCustomerID(102);
            invoice.setCustomer(new Customer(102));
            invoice.setClientID(9101);
            invoice.setValid(true);
            invoice.setSettled(i == 0);
            invoice.setTotalAmountExclVAT(40 + 10 * i);
            invoice.setPayThisAmount(48.4 + 12.1 * i);
            invoice.setInvoiceHeaderClient(toClient);
            s.create(invoice);
            obvatia.dto.pwb.DTOClientDeliveryNoteForWeb note = new obvatia.dto.pwb.DTOClientDeliveryNoteForWeb(9521 + i);
            note.setClientID(9101);
            note.setDeliveryNoteNumber(75001 + i);
            note.setDeliveryDate(new java.sql.Date(System.currentTimeMillis() - (2 + 7 * i) * day));
            note.setQuantity(3 + i);
            s.create(note);
        }

        // flags and checkpoint scans (ids 9912, 9950-9999): the menu dialog, the repair flag and a second one to set
        // from the web, and item 10000009 of Peter de Vries at the client (flagged lost), scanned by the checkpoint test
        try {
            WebMenuGroup residentialGroup = s.load(9900, WebMenuGroup.class);
            Dialog scanDialog = new Dialog(9912);
            scanDialog.setCode("WebCheckPointScan");
            scanDialog.setDescription("Checkpoint scan");
            WebMenuDialog scanMenuDialog = new WebMenuDialog(9912);
            scanMenuDialog.setDialog(scanDialog);
            residentialGroup.getAllMenuDialogs().add(scanMenuDialog);
            s.update(residentialGroup);
            repair.setUseInWebApplication(true);
            s.update(repair);
        } catch (NoDataFoundException e) {
            throw new IllegalStateException(e);
        }
        Flag lost = named(new Flag(9951), "LOS", "Lost at the client");
        lost.setFlagType(4);
        lost.setUseInWebApplication(true);
        s.create(lost);
        UniqueResidentialItem scanned = new UniqueResidentialItem(9952);
        scanned.setPrimaryID("10000009");
        scanned.setPlantID(10);
        scanned.setCustomerID(102);
        scanned.setClientID(9102);
        scanned.setStay(stays[0]);
        scanned.setStayID(9051);
        scanned.setStatus(inCirculation);
        scanned.setPrice(2.5);
        s.create(scanned);
        UniqueResidentialItemProduct scannedProduct = new UniqueResidentialItemProduct(9952);
        scannedProduct.setProduct(new Product(9071));
        scannedProduct.setFinishingMethod(folded);
        s.create(scannedProduct);
        UniqueResidentialItemFlag lostFlag = named(new UniqueResidentialItemFlag(9953), lost.getCode(), "Lost at the client");
        lostFlag.setFlagType(4);
        lostFlag.setUniqueResidentialItemID(9952);
        lostFlag.setStartDate(java.sql.Date.valueOf("2026-01-05"));
        s.create(lostFlag);

        // an automatic flag (ids 9960-9969) on item 10000006: set by the laundry, it cannot be removed on the web
        UniqueResidentialItemFlag autoFlag = named(new UniqueResidentialItemFlag(9961), "MAX", "Maximum washes reached");
        autoFlag.setFlagType(4);
        autoFlag.setAutoFlag(1);
        autoFlag.setUniqueResidentialItemID(9116);
        autoFlag.setStartDate(java.sql.Date.valueOf("2026-01-05"));
        s.create(autoFlag);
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

    /** A plant (its id) with one business unit (id + 10) and the portal's workstation on it (id + 20); returns the unit. */
    private static BusinessUnit plant(Store s, long id, String code, String name, Language language, String buCode, String workstationCode) {
        Plant plant = new Plant(id);
        plant.setCode(code);
        plant.setName(name);
        plant.setLanguage(language);
        s.create(plant);
        BusinessUnit bu = new BusinessUnit(id + 10);
        bu.setCode(buCode);
        bu.setPlant(plant);
        s.create(bu);
        Workstation ws = new Workstation(id + 20);
        ws.setCode(workstationCode);
        ws.setBusinessUnit(bu);
        ws.setReportServerCluster("WEB");
        s.create(ws);
        return bu;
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

    /**
     * Delivery standards (Monday to Friday, the departments' delivery days), norm stock levels per count day, planned
     * data, OR packs delivered to the hospital with their ID code range; the options and module that show them.
     */
    private static void linenStandards(Store s, Customer hospital, Department surgery, Department maternity, Product[] products)
            throws obvatia.exceptions.NoDataFoundException {
        CustomerInternetOptions options = hospital.getCustomerInternetOptions();
        options.setMaintainStdDeliv(true);
        options.setMaintainStockLevels(true);
        s.update(hospital);
        s.setModule("P1", "WEBLINENASSISTANTWEEKREPORT", "Y");
        ArrayList<Day> weekdays = new ArrayList<>();
        for (long d = 8001; d <= 8005; d++) {
            weekdays.add(s.load(d, Day.class));
        }
        for (Department d : new Department[] { surgery, maternity }) {
            d.setAllDeliveryDays(weekdays);
            s.update(d);
        }
        DeliveryScheme scheme = new DeliveryScheme(8721);
        scheme.setCode("WD");
        scheme.addDescription(new obvatia.bl.DescriptionObject('X', null, "Weekdays"));
        scheme.setAllDays(weekdays);
        s.create(scheme);
        SizeDefinition size = new SizeDefinition(8111);
        size.setCode("ONE");
        size.addDescription(new obvatia.bl.DescriptionObject('X', null, "One size"));
        s.create(size);
        FinishingMethod folded = new FinishingMethod(8112);
        folded.setCode("FOLD");
        folded.addDescription(new obvatia.bl.DescriptionObject('X', null, "Folded"));
        s.create(folded);

        long lineID = 8710;
        for (ProductListPerDistributionPoint pl : s.all(ProductListPerDistributionPoint.class)) {
            DistributionPoint dp = pl.getDistributionPoint();
            if (dp.getID() != 8201 && dp.getID() != 8202) {
                continue;
            }
            pl.setSizeDefinition(size);
            pl.setFinishingMethod(folded);
            ArrayList<AmountPerDay> norms = new ArrayList<>();
            for (long d = 8001; d <= 8007; d++) {
                norms.add(new AmountPerDay(s.load(d, Day.class), pl.getNormLevel()));
            }
            pl.setAllAmounts(norms);
            pl.setPrevYear(Calendar.getInstance().get(Calendar.YEAR) - 1);
            pl.setDelQtyPrevYear(365 * pl.getNormLevel() / 2);
            pl.setPlannedDelQtyCurrentYear(365 * pl.getNormLevel() / 2);
            s.update(pl);

            long sdID = 8700 + dp.getID() % 100;
            if (s.first(StandardDelivery.class, sd -> sd.getID() == sdID) == null) {
                StandardDelivery sd = new StandardDelivery(sdID);
                sd.setDistributionPoint(dp);
                s.create(sd);
            }
            StandardDeliveryLine line = new StandardDeliveryLine(++lineID);
            line.setStandardDeliveryID(sdID);
            line.setProductListPerDistrPoint(pl);
            line.setDeliveryScheme(scheme);
            ArrayList<AmountPerDay> amounts = new ArrayList<>();
            for (Day d : weekdays) {
                amounts.add(new AmountPerDay(d, pl.getNormLevel() / 2));
            }
            line.setAllAmounts(amounts);
            s.create(line);
        }

        Product orPack = linenProduct(s, 8104, "ORHIP", "OR pack hip", 0);
        UniqueIdConfiguration range = new UniqueIdConfiguration(8811);
        range.setBusinessUnit(hospital.getDefaultBU());
        range.setFormat(1);
        range.setLength(8);
        range.setMinimumRange("90000000");
        range.setMaximumRange("90000999");
        range.setPrimaryID(true);
        s.create(range);
        DistributionPoint surgeryWard = s.load(8201, DistributionPoint.class);
        for (int i = 1; i <= 3; i++) {
            OrderedUsedORPack pack = new OrderedUsedORPack(8800 + i);
            pack.setOrPackIDCode("9000010" + i);
            pack.setCustomerID(hospital.getID());
            pack.setProduct(orPack);
            pack.setSizeDefinition(size);
            pack.setFinishingMethod(folded);
            pack.setDistributionPoint(surgeryWard);
            pack.setDepartment(surgery);
            pack.setProcessStatus(2);
            s.create(pack);
        }
    }

    /** What the linen reports offer to choose: the hospital's activity, product group, cost center, delivery point; the taxable country. */
    private static void linenReports(Store s) {
        s.setSetting("P1", "WEBCSVEXPORTDIR", "target/");
        coded(s, new Country(8950), "NL", "Netherlands");
        coded(s, new Activity(8951), "LR", "Linen rental");
        coded(s, new ProductGroup(8952), "FL", "Flat linen");
        s.setLinks(CustomerMgr.activitiesKey(101), Arrays.asList(8951L));
        s.setLinks(CustomerMgr.productGroupsKey(101), Arrays.asList(8952L, 6420L)); // and Linen, the towels' group of the cost info
        s.setLinks(CustomerMgr.costCentersKey(101), Arrays.asList(6400L));
        s.setLinks(CustomerMgr.deliveryPointsKey(101), Arrays.asList(7021L));
    }

    private static <T extends obvatia.bl.PersistentObjectDesc> T coded(Store s, T record, String code, String description) {
        record.setCode(code);
        record.addDescription(new obvatia.bl.DescriptionObject('X', null, description));
        s.create(record);
        return record;
    }

    private static Product linenProduct(Store s, long id, String code, String description, int maxQtyToDeliver) {
        Product p = new Product(id);
        p.setCode(code);
        p.addDescription(new obvatia.bl.DescriptionObject('X', null, description));
        p.setMaxQtyToDeliver(maxQtyToDeliver);
        s.create(p);
        return p;
    }

    private static DistributionPoint distributionPoint(Store s, long id, Department department, long number, String description) {
        DistributionPoint dp = new DistributionPoint(id);
        dp.setDepartment(department);
        dp.setDistributionPointNumber(number);
        dp.setDescription(description);
        s.create(dp);
        return dp;
    }

    private static void webOrder(Store s, long id, Customer customer, WEBUser user, long number, java.sql.Date deliveryDate, int status,
            String reference, DistributionPoint dp, Product product, int quantity) {
        WebOrder o = new WebOrder(id);
        o.setCustomer(customer);
        o.setWebOrderNumber(number);
        o.setDeliveryDate(deliveryDate);
        o.setDeadline(new java.sql.Timestamp(deliveryDate.getTime() - 12L * 3600 * 1000)); // the day before at noon
        o.setStatus(status);
        o.setCustomerReference(reference);
        o.setCreationWebUser(user);
        s.create(o);
        WebOrderLine line = new WebOrderLine(id + 50);
        line.setWebOrderID(id);
        line.setDistributionPoint(dp);
        line.setProduct(product);
        line.setQuantityOrdered(quantity);
        s.create(line);
    }

    private static <T extends PersistentObjectDesc> T named(T po, String code, String description) {
        po.setCode(code);
        po.addDescription(new DescriptionObject('X', null, description));
        return po;
    }
}
