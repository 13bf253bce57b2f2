/*
 * Holds one DNS provider's name with its primary and secondary addresses, plus the latest ping
 * measured for each address. Both pings start at 0 until a measurement is set, and callers treat a
 * value above 0 as measured.
 */
package api.app.pingtoolkit;

public class DnsServerItem {

    private String name;
    private String ip;
    private String secip;
    private int ping;
    private int secping;

    public DnsServerItem(String name,String ip,String secip)
    {
        this.name=name;
        this.ip=ip;
        this.secip=secip;
        this.ping=0;
        this.secping=0;
    }
    public void setPing(int ping)
    {
        this.ping=ping;
    }
    public void setsecPing(int secping)
    {
        this.secping=secping;
    }

    public String getName() {
        return name;
    }
    public String getIp() {
        return ip;
    }
    public String getsecIp() {
        return secip;
    }
    public int getPing() {
        return ping;
    }
    public int getsecPing() {
        return secping;
    }

}
