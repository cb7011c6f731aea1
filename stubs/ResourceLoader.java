import javax.microedition.midlet.MIDlet;

/*
 * Stand-in for the network authorisation (a billing service), which is not rebuilt here. Every
 * step answers unpaid, so a player's run ends at the refused screen; only a test's own call may set
 * paid, and no game code does.
 */
public class ResourceLoader {

  public static boolean paid = false;
  public String clientNumber = "0";

  public ResourceLoader(MIDlet midlet, String resource) {
  }

  public boolean loadStep(int step, boolean send) {
    return paid;
  }
}
