/*
 * Mutable holder for a server's name, address and last measured ping, with the ping starting at 0
 * until it is set.
 */
package api.app.pingtoolkit;

public class ServerItem {

    private String name;
    private String ip;
    /**
     * A plain int; this class enforces no unit or range on it.
     */
    private int ping;

    public ServerItem(String name,String ip)
    {
        this.name=name;
        this.ip=ip;
        this.ping=0;
    }
    public void setName(String name)
    {
        this.name=name;
    }
    public void setIp(String ip)
    {
        this.ip=ip;
    }
    public void setPing(int ping)
    {
        this.ping=ping;
    }

    public String getName() {
        return name;
    }
    public String getIp() {
        return ip;
    }
    public int getPing() {
        return ping;
    }

}
