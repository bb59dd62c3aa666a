package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOClientDeliveryNoteForWeb;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Part of the stand-in application server: residential clients and their items. */
public class PWBMgr extends AbstractMgr {

    public PWBMgr(Store store) {
        super(store);
    }

    private static boolean hasCode(UniqueResidentialItem item, String idCode, boolean primary) {
        return idCode.equalsIgnoreCase(primary ? item.getPrimaryID() : item.getSecondaryID());
    }

    /** The id of a ragged (out of circulation) item with the code at the plant; 0 when there is none. */
    public long existsRaggedItemForIDcode(String idCode, long plantID, boolean primary) throws ServerArchipelException {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> i.isRagged() && i.getPlantID() == plantID && hasCode(i, idCode, primary));
        return item == null ? 0 : item.getID();
    }

    /**
     * The id of the item with the code at the plant; -1 when there is none, -5 when it is out of circulation,
     * -2 when the code is used more than once, -4 when the item is another customer's, -3 when it is another client's.
     */
    private long existing(String idCode, long plantID, long clientID, long customerID, boolean primary) {
        ArrayList<UniqueResidentialItem> items = store.find(UniqueResidentialItem.class, i -> i.getPlantID() == plantID && hasCode(i, idCode, primary));
        boolean ragged = !items.isEmpty();
        items.removeIf(UniqueResidentialItem::isRagged);
        if (items.isEmpty()) {
            return ragged ? -5 : -1;
        }
        UniqueResidentialItem item = items.get(0);
        if (items.size() > 1) {
            return -2;
        } else if (customerID > 0 && item.getCustomerID() > 0 && item.getCustomerID() != customerID) {
            return -4;
        } else if (clientID > 0 && item.getClientID() > 0 && item.getClientID() != clientID) {
            return -3;
        }
        return item.getID();
    }

    /**
     * The id of the item in circulation with the primary code, else a negative reason (see existing). seq: the code of
     * a printed label to assign; then 0 when there is none and -1 when its item already has a product.
     */
    public long existsUniqueResidentialItemForIDcode(String idCode, long plantID, long clientID, boolean seq, long customerID) throws ServerArchipelException {
        long id = existing(idCode, plantID, clientID, customerID, true);
        if (!seq || id < -1) {
            return id;
        }
        return id == -1 ? 0 : store.first(UniqueResidentialItemProduct.class, p -> p.getID() == id) != null ? -1 : id;
    }

    public long existsSecondaryUniqueResidentialItemForIDcode(String idCode, long plantID, long clientID, long customerID) throws ServerArchipelException {
        return existing(idCode, plantID, clientID, customerID, false);
    }

    private DTOUniqueResidentialItemWeb found(String idCode, long plantID, boolean primary) {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> !i.isRagged() && i.getPlantID() == plantID && hasCode(i, idCode, primary));
        if (item == null) {
            return null;
        }
        DTOUniqueResidentialItemWeb dto = new DTOUniqueResidentialItemWeb(item.getID());
        dto.setCustomerID(item.getCustomerID());
        dto.setStayID(item.getStayID());
        return dto;
    }

    /** The item in circulation with the primary code at the plant, or null. */
    public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcodeAndPlant(String idCode, long plantID, boolean seq) throws ServerArchipelException {
        return found(idCode, plantID, true);
    }

    public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcodeAndPlant(String idCode, long plantID) throws ServerArchipelException {
        return found(idCode, plantID, false);
    }

    /** The conditions of the criteria on the fields named first in the pairs, renamed to the record's property named second. */
    static SelectionCriteria renamed(SelectionCriteria sc, String... pairs) {
        SelectionCriteria r = new SelectionCriteria();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i].equalsIgnoreCase(c.getField())) {
                    r.addCondition(pairs[i + 1], c.getOperator(), c.getValue(), 9);
                }
            }
        }
        return r;
    }

    /** The ids of a comma separated list; empty when there is none. */
    static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    private static boolean isActive(ClientResident c) {
        return c.getDateInactive() == null || ABSUtil.compareSQLDates(c.getDateInactive(), new java.util.Date()) > 0;
    }

    /** The client with its room as the store holds it, with its department. */
    private <T extends Client> T withRoom(T client) {
        if (client instanceof ClientResident && ((ClientResident) client).getDepartmentRoom() != null) {
            ClientResident c = (ClientResident) client;
            c.setDepartmentRoom(store.first(DepartmentRoom.class, room -> room.getID() == c.getDepartmentRoom().getID()));
        }
        return client;
    }

    /** All residents, each with its room as stored. */
    private List<ClientResident> residents() {
        List<ClientResident> residents = store.all(ClientResident.class);
        residents.forEach(this::withRoom);
        return residents;
    }

    private static long departmentID(ClientResident c) {
        return c.getDepartmentRoom() == null || c.getDepartmentRoom().getDepartment() == null ? -1 : c.getDepartmentRoom().getDepartment().getID();
    }

    /** The next free client number of the customer. */
    public long getNextClientNumber(long customerID) throws ServerArchipelException {
        long max = 0;
        for (ClientResident c : store.find(ClientResident.class, c -> c.getCustomer() != null && c.getCustomer().getID() == customerID)) {
            max = Math.max(max, c.getClientNumber());
        }
        return max + 1;
    }

    /** The next free number of a contact person of the client. */
    public long getNextCPNumber(long clientID) throws ServerArchipelException {
        long max = 0;
        for (ClientContactPerson cp : store.find(ClientContactPerson.class, cp -> cp.getClientID() == clientID)) {
            max = Math.max(max, cp.getNumber());
        }
        return max + 1;
    }

    public ArrayList<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerID, boolean activeOnly) throws ServerArchipelException {
        return store.find(ClientInvoiceCategory.class, c -> c.getCustomerID() == customerID);
    }

    /** Stores the new client with its billing info and its room as stored; its number must be free at the customer. */
    public ClientResident addClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        long customerID = client.getCustomer().getID();
        if (client.getClientNumber() <= 0) {
            client.setClientNumber(getNextClientNumber(customerID));
        } else if (store.first(ClientResident.class, c -> c.getCustomer() != null && c.getCustomer().getID() == customerID
                && c.getClientNumber() == client.getClientNumber()) != null) {
            throw new ServerArchipelException("Client number " + client.getClientNumber() + " is already used");
        }
        if (client.getBillingInfo() == null) {
            client.setBillingInfo(new ClientBillingInfo());
        }
        if (client.getDateActive() == null) {
            client.setDateActive(new java.sql.Date(System.currentTimeMillis()));
        }
        client.setDepartmentRoom(store.load(client.getDepartmentRoom() == null ? 0 : client.getDepartmentRoom().getID(), DepartmentRoom.class));
        store.create(client);
        return store.load(client.getID(), ClientResident.class);
    }

    public Client getClient(Long clientID) throws ServerArchipelException {
        return withRoom(store.load(clientID, Client.class));
    }

    /**
     * The residents that meet the criteria (customer, clientActive, searchName, name, clientNumber, adminNumber,
     * departmentRoomNo, client_ID); filters [1, "department ids"] keeps those living in the departments.
     */
    @SuppressWarnings("rawtypes")
    public ABSArrayList<ClientResident> getAllResidentsForWeb(SelectionCriteria sc, ArrayList filters, boolean all) throws ServerArchipelException {
        SelectionCriteria r = renamed(sc, "customer", "customer", "searchName", "searchName", "name", "name", "clientNumber", "clientNumber",
                "adminNumber", "adminNumber", "departmentRoomNo", "departmentRoom_roomNumber", "client_ID", "ID");
        boolean activeOnly = sc.getValue("clientActive") != null;
        List<Long> departments = filters == null ? null : ids(String.valueOf(filters.get(1)));
        ABSArrayList<ClientResident> result = new ABSArrayList<>();
        for (ClientResident c : residents()) {
            if (r.matches(c) && (!activeOnly || isActive(c)) && (departments == null || departments.contains(departmentID(c)))) {
                result.add(c);
            }
        }
        return result;
    }

    /** The clients of the customer living in the departments (all when none given), for report selections. */
    public ArrayList<Client> getAllClientsForWebReporting(long customerID, List<Long> departmentIDs) throws ServerArchipelException {
        ArrayList<Client> clients = new ArrayList<>();
        for (ClientResident c : residents()) {
            if (c.getCustomer() != null && c.getCustomer().getID() == customerID
                    && (departmentIDs == null || departmentIDs.isEmpty() || departmentIDs.contains(departmentID(c)))) {
                clients.add(c);
            }
        }
        return clients;
    }

    public ArrayList<Client> getAllClientsForWebReporting(long customerID, String departmentIDs) throws ServerArchipelException {
        return getAllClientsForWebReporting(customerID, ids(departmentIDs));
    }

    /** The client of the item; null when there is no such item or it has no client. */
    public Client getClientInfoForUniqueResidentialItem(Long itemID) throws ServerArchipelException {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> i.getID() == itemID);
        return item != null && item.getClientID() > 0 ? store.load(item.getClientID(), Client.class) : null;
    }

    /** The item as the web portal shows it: with its client, product, finishing method and stay. */
    DTOUniqueResidentialItemWeb toWeb(UniqueResidentialItem item) {
        DTOUniqueResidentialItemWeb dto = new DTOUniqueResidentialItemWeb(item.getID());
        dto.setPrimaryID(item.getPrimaryID());
        dto.setCustomerID(item.getCustomerID());
        dto.setStayID(item.getStay() != null ? item.getStay().getID() : item.getStayID());
        dto.setClientID(item.getClientID());
        dto.setClientName("");
        dto.setPrice((int) Math.round(item.getPrice()));
        dto.setRemark(item.getRemark());
        ClientResident client = item.getClientID() > 0 ? store.first(ClientResident.class, c -> c.getID() == item.getClientID()) : null;
        if (client != null) {
            dto.setClientName(client.getName());
            dto.setClientNumber(client.getClientNumber());
        }
        Stay stay = store.first(Stay.class, st -> st.getID() == dto.getStayID());
        dto.setStayDesc(stay == null ? null : stay.getStrDescription());
        UniqueResidentialItemProduct product = store.first(UniqueResidentialItemProduct.class, p -> p.getID() == item.getID());
        if (product != null && product.getProduct() != null) {
            dto.setProductCode(describe(product.getProduct(), true));
            dto.setProductDesc(describe(product.getProduct(), false));
            dto.setFinishingMethodDesc(product.getFinishingMethod() == null ? null : describe(product.getFinishingMethod(), false));
            dto.setColorDesc(product.getSpecificColor() == null ? null : describe(product.getSpecificColor(), false));
            dto.setWashingProcessDesc(product.getSpecificWashingProcess() == null ? null : describe(product.getSpecificWashingProcess(), false));
        }
        return dto;
    }

    /** The code or the description of the stored record. */
    private String describe(PersistentObjectDesc po, boolean code) {
        PersistentObjectDesc stored = store.first(PersistentObjectDesc.class, d -> d.getClass() == po.getClass() && d.getID() == po.getID());
        return stored == null ? null : code ? stored.getCode() : stored.getStrDescription();
    }

    public DTOUniqueResidentialItemWeb loadUniqueResidentialItemForWeb(long itemID, long languageID) throws ServerArchipelException {
        return toWeb(store.load(itemID, UniqueResidentialItem.class));
    }

    /** The customer's item in circulation with the primary code; NoDataFoundException when there is none. */
    public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcode(String idCode, long customerID, boolean seq) throws ServerArchipelException {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> !i.isRagged() && i.getCustomerID() == customerID && hasCode(i, idCode, true));
        if (item == null) {
            throw new NoDataFoundException("UniqueResidentialItem " + idCode);
        }
        return toWeb(item);
    }

    /** Makes a new item of the client from the labelled item; returns its id. */
    public long addUniqueResidentialItem(UniqueResidentialItemProduct uri) throws ServerArchipelException {
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setPrimaryID(uri.getPrimaryid());
        item.setPlantID(uri.getBusinessunit() == null ? 0 : store.load(uri.getBusinessunit().getID(), obvatia.bl.plant.BusinessUnit.class).getPlant().getID());
        item.setBusinessunit(uri.getBusinessunit());
        ClientResident client = store.load(uri.getClient().getID(), ClientResident.class);
        item.setClientID(client.getID());
        item.setCustomerID(client.getCustomer().getID());
        item.setStatus(uri.getStatus());
        item.setStatusChangeDate(uri.getStatusChangeDate());
        item.setStay(uri.getStay());
        item.setStayID(uri.getStay() == null ? 0 : uri.getStay().getID());
        item.setLastStayDate(uri.getLastStayDate());
        item.setPrice(uri.getPrice());
        item.setRemark(uri.getRemark());
        return store.create(item);
    }

    @Override
    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueResidentialItem && ((UniqueResidentialItem) po).getStay() != null) {
            ((UniqueResidentialItem) po).setStayID(((UniqueResidentialItem) po).getStay().getID());
        }
        super.genericUpdate(po);
    }

    /** Moves the item to the client, with the flags to set on it. */
    public void moveUniqueResidentialItemFromWeb(long clientID, long itemID, long flagID, ArrayList<UniqueResidentialItemFlag> flags, String user) throws ServerArchipelException {
        UniqueResidentialItem item = store.load(itemID, UniqueResidentialItem.class);
        ClientResident client = store.load(clientID, ClientResident.class);
        if (client.getCustomer() == null || client.getCustomer().getID() != item.getCustomerID()) {
            throw new ServerArchipelException("Client " + clientID + " is not a client of the item's customer");
        }
        item.setClientID(clientID);
        store.update(item);
        for (UniqueResidentialItemFlag flag : flags) {
            flag.setID(-1);
            store.create(flag);
        }
    }

    /** Takes the item out of circulation: ragged, with the status 99 of residential items. */
    public void takeUniqueResidentialItemOutOfCirculationForWeb(long itemID, String scanStation) throws ServerArchipelException {
        UniqueResidentialItem item = store.load(itemID, UniqueResidentialItem.class);
        item.setRagged(true);
        item.setLastStatus(item.getStatus());
        item.setStatus(store.first(Status.class, st -> "UR".equals(st.getStatusType()) && "99".equals(st.getCode())));
        item.setStatusChangeDate(new Timestamp(System.currentTimeMillis()));
        store.update(item);
    }

    /** The flags set on the item. */
    public ArrayList<UniqueResidentialItemFlag> loadResidentialFlagsForWeb(long itemID, long languageID) throws ServerArchipelException {
        return store.find(UniqueResidentialItemFlag.class, f -> f.getUniqueResidentialItemID() == itemID);
    }

    /** The scans of the item, the latest first. */
    public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long itemID) throws ServerArchipelException {
        ArrayList<DTOResidentialItemScan> scans = store.find(DTOResidentialItemScan.class, sc -> sc.getUniqueResidentialItemID() == itemID);
        scans.sort((a, b) -> b.getScanTimestamp().compareTo(a.getScanTimestamp()));
        return scans;
    }

    /**
     * Keeps a checkpoint scan of the client's item with the code (transaction type 1) at the station; the item is then
     * at the client. Returns the item and its flags.
     */
    public ArrayList<Object> processURIScanFromWebAndGetURIAndFlags(long clientID, String idCode, long languageID, String station) throws ServerArchipelException {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> !i.isRagged() && i.getClientID() == clientID && hasCode(i, idCode, true));
        if (item == null) {
            throw new NoDataFoundException("UniqueResidentialItem " + idCode);
        }
        DTOResidentialItemScan scan = new DTOResidentialItemScan();
        scan.setUniqueResidentialItemID(item.getID());
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        scan.setTransactionTypeId(1);
        scan.setScanStation(station);
        store.create(scan);
        Stay atClient = store.first(Stay.class, st -> st.getStayType() == 5 && st.getStayNr() == 20);
        item.setStay(atClient);
        item.setStayID(atClient.getID());
        item.setLastStayDate(scan.getScanTimestamp());
        store.update(item);
        return new ArrayList<>(Arrays.asList(toWeb(item), loadResidentialFlagsForWeb(item.getID(), languageID)));
    }

    /** The contact persons of the client, by their number. */
    public ArrayList<ClientContactPerson> getAllClientContactPersons(long clientID) throws ServerArchipelException {
        ArrayList<ClientContactPerson> contacts = store.find(ClientContactPerson.class, cp -> cp.getClientID() == clientID);
        contacts.sort((a, b) -> Long.compare(a.getNumber(), b.getNumber()));
        return contacts;
    }

    /**
     * The client's items in circulation counted per customer article (product and finishing method); the labels not
     * yet assigned to a product are counted in an entry without product.
     */
    public ArrayList<CustomerProdSizeFM> getProductsInfoPerClient(long clientID, long languageID) throws ServerArchipelException {
        ArrayList<CustomerProdSizeFM> result = new ArrayList<>();
        for (UniqueResidentialItem item : store.find(UniqueResidentialItem.class, i -> !i.isRagged() && i.getClientID() == clientID)) {
            UniqueResidentialItemProduct p = store.first(UniqueResidentialItemProduct.class, up -> up.getID() == item.getID());
            CustomerProdSizeFM article = p == null || p.getProduct() == null ? null : store.first(CustomerProdSizeFM.class,
                    a -> a.getCustomerID() == item.getCustomerID() && a.getProduct().getID() == p.getProduct().getID()
                            && (p.getFinishingMethod() == null || a.getFinishingMethod().getID() == p.getFinishingMethod().getID()));
            long id = article == null ? 0 : article.getID();
            CustomerProdSizeFM entry = result.stream().filter(e -> e.getID() == id).findFirst().orElse(null);
            if (entry == null) {
                entry = new CustomerProdSizeFM(id);
                entry.setCustomerID(item.getCustomerID());
                if (article != null) {
                    entry.setProduct(store.load(article.getProduct().getID(), Product.class));
                    entry.setFinishingMethod(article.getFinishingMethod());
                }
                result.add(entry);
            }
            entry.setQty(entry.getQty() + 1);
        }
        return result;
    }

    /** The client's delivery notes, the latest first. */
    public ArrayList<DTOClientDeliveryNoteForWeb> getClientDeliveryNotes(long clientID) throws ServerArchipelException {
        ArrayList<DTOClientDeliveryNoteForWeb> notes = store.find(DTOClientDeliveryNoteForWeb.class, n -> n.getClientID() == clientID);
        notes.sort((a, b) -> b.getDeliveryDate().compareTo(a.getDeliveryDate()));
        return notes;
    }

    /** The client's invoices, the latest first. */
    public ArrayList<InvoiceHeader> getClientInvoices(long clientID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = store.find(InvoiceHeader.class, i -> i.getClientID() == clientID);
        invoices.sort((a, b) -> b.getInvoiceDate().compareTo(a.getInvoiceDate()));
        return invoices;
    }

    /** Days after which an item still at the laundry is a delayed piece. */
    static final int DELAYED_AFTER_DAYS = 7;

    /** The client's items in circulation; delayed: only those at the laundry (stay 30) for more than DELAYED_AFTER_DAYS days. */
    public ArrayList<DTOUniqueResidentialItemWeb> getGarmentsPerClient(long clientID, boolean delayed) throws ServerArchipelException {
        Timestamp limit = new Timestamp(System.currentTimeMillis() - DELAYED_AFTER_DAYS * 24L * 3600 * 1000);
        ArrayList<DTOUniqueResidentialItemWeb> items = new ArrayList<>();
        for (UniqueResidentialItem item : store.find(UniqueResidentialItem.class, i -> !i.isRagged() && i.getClientID() == clientID)) {
            Stay stay = store.first(Stay.class, st -> st.getID() == item.getStayID());
            if (!delayed || (stay != null && stay.getStayNr() == 30 && item.getLastStayDate() != null && item.getLastStayDate().before(limit))) {
                items.add(toWeb(item));
            }
        }
        return items;
    }

    /** Saves what the client's quit changes: the inactive date and the flag. */
    public void updateClientResidentInfoForWeb(ClientResident client) throws ServerArchipelException {
        ClientResident stored = store.load(client.getID(), ClientResident.class);
        stored.setDateInactive(client.getDateInactive());
        stored.setFlag(client.getFlag());
        stored.setSystemUserID(client.getSystemUserID());
        stored.setTimestamp(new Timestamp(System.currentTimeMillis()));
        store.update(stored);
    }

    /** Saves the client's data and billing info; the room must be one of the department's. Returns the client as saved. */
    public ClientResident updateClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        ClientResident stored = store.load(client.getID(), ClientResident.class);
        long customerID = stored.getCustomer().getID();
        if (store.first(ClientResident.class, c -> c.getID() != client.getID() && c.getCustomer() != null && c.getCustomer().getID() == customerID
                && c.getClientNumber() == client.getClientNumber()) != null) {
            throw new ServerArchipelException("Client number " + client.getClientNumber() + " is already used");
        }
        DepartmentRoom room = store.load(client.getDepartmentRoom().getID(), DepartmentRoom.class);
        if (room.getDepartment().getID() != client.getDepartmentRoom().getDepartment().getID()) {
            throw new ServerArchipelException("Room " + room.getRoomNumber() + " is not a room of department " + client.getDepartmentRoom().getDepartment().getID());
        }
        client.setDepartmentRoom(room);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        client.setTimestamp(now);
        if (client.getBillingInfo() != null) {
            client.getBillingInfo().setSystemUserID(client.getSystemUserID());
            client.getBillingInfo().setTimestamp(now);
        }
        store.update(client);
        return store.load(client.getID(), ClientResident.class);
    }

    /**
     * Makes the quantity of new items of the client as the labelled item says, with the next free ID codes of the
     * residential range (package type 5) of its business unit; returns their labels for the label printer.
     */
    public ArrayList<IPrintQueue> createUniqueResidentialItemsForWeb(UniqueResidentialItemProduct urip, int quantity, boolean assignLater,
            long labelPrinterID, long labelLayoutID, String user) throws ServerArchipelException {
        long buID = urip.getBusinessunit().getID();
        UniqueIdConfiguration config = store.first(UniqueIdConfiguration.class, u -> u.getPackageType() == 5 && u.getBusinessUnit().getID() == buID);
        if (config == null) {
            throw new NoDataFoundException("UniqueIdConfiguration of business unit " + buID);
        }
        long min = Long.parseLong(config.getMinimumRange());
        long max = Long.parseLong(config.getMaximumRange());
        long next = min;
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (item.getPrimaryID() != null && item.getPrimaryID().matches("\\d+")) {
                long code = Long.parseLong(item.getPrimaryID());
                if (code >= min && code <= max) {
                    next = Math.max(next, code + 1);
                }
            }
        }
        if (next + quantity - 1 > max) {
            throw new ServerArchipelException("The ID code range " + config.getMinimumRange() + "-" + config.getMaximumRange() + " is exhausted");
        }
        String client = store.load(urip.getClient().getID(), ClientResident.class).getLabelName();
        ArrayList<IPrintQueue> labels = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            String code = ABSUtil.LeftPad(String.valueOf(next + i), config.getLength(), '0');
            urip.setPrimaryid(code);
            long id = addUniqueResidentialItem(urip);
            if (urip.getProduct() != null) {
                UniqueResidentialItemProduct product = Store.copy(urip);
                product.setID(id);
                store.create(product);
            }
            String label = "^XA^FO20,20^BC^FD" + code + "^FS^FO20,120^FD" + client + "^FS^XZ\n";
            labels.add(() -> new StringBuffer(label));
        }
        return labels;
    }
}
