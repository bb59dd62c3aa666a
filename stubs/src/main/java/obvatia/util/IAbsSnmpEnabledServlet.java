package obvatia.util;

/** Stand-in for the ABS core library's IAbsSnmpEnabledServlet: a servlet whose state an SNMP agent reports. */
public interface IAbsSnmpEnabledServlet {

    int getSelfTestStatus();

    int getState();

    String getWebServerName();

    ABSUtil.AbsSnmpAgentType getType();
}
