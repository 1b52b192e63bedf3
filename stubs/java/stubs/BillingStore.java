// Stand-in for the app store's billing service: prices from catalogue.properties beside it;
// a purchase answers unpaid unless a test's own call set that product paid.
package stubs;

import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class BillingStore
{
    private static final Set<String> paid = new HashSet<>();
    private final Properties catalogue = new Properties();

    public BillingStore()
    {
        try
        {
            catalogue.load(BillingStore.class.getResourceAsStream("catalogue.properties"));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // Only a test calls this: the payment for productId came through.
    public static synchronized void setPaid(String productId)
    {
        paid.add(productId);
    }

    public String price(String productId)
    {
        return catalogue.getProperty(productId);
    }

    public boolean buy(String productId)
    {
        return isPaid(productId);
    }

    public synchronized boolean isPaid(String productId)
    {
        return paid.contains(productId);
    }

    public synchronized void consume(String productId)
    {
        paid.remove(productId);
    }
}
