// Stands in for the app's own server's purchase records (BillingServiceRetrofit's owned products):
// what the signed-in account owns is what its startup data lists (the seed's startup block's
// owned_products), so the search and archive screens read the same ownership as the start.
// A product's Android product ids (BillingServiceRetrofit.getAndroidProducts, which the sticker pack and
// purchase dialogs look up before asking the store for the price) are the seed's products entry of that
// name; a name the seed does not know has none.
// A purchase the app reports (POST /api/v1/purchases/android) is verified as far as a stand-in can: it
// must name the app's package, a product or subscription and the store's purchase token; it is then
// recorded in the store's android_purchases (a test reads what the server was sent there).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The signed-in account's owned products, by name. */
final class PurserRoutes {

    static void register(StandInServer server) {
        Store st = server.store;
        server.route("GET", "/api/v1/purser/owned_products", true, c -> {
            JsonArray products = new JsonArray();
            JsonObject startup = st.seed.getAsJsonObject("startup");
            if (startup.has("owned_products"))
                for (JsonElement p : startup.getAsJsonArray("owned_products")) {
                    JsonObject product = new JsonObject();
                    product.add("name", p.getAsJsonObject().get("product_name"));
                    products.add(product);
                }
            return AccountRoutes.obj("products", products);
        });
        server.route("GET", "/api/v1/purser/products/{product_name}/android_products", true, c -> {
            JsonArray ids = new JsonArray();
            synchronized (st) {
                if (st.seed.has("products"))
                    for (JsonElement p : st.seed.getAsJsonArray("products"))
                        if (c.params.get("product_name").equals(p.getAsJsonObject().get("name").getAsString()))
                            for (JsonElement id : p.getAsJsonObject().getAsJsonArray("android_products")) ids.add(id.deepCopy());
            }
            return AccountRoutes.obj("android_products", ids);
        });
        server.route("POST", "/api/v1/purchases/android", true, c -> {
            String pkg = field(c, "package_name", "packageName"), token = field(c, "token", "token");
            String sku = field(c, "subscription_id", "subscriptionId");
            if (sku == null) sku = field(c, "product_id", "productId");
            if (pkg == null || sku == null || token == null || token.isEmpty()) throw new StandInServer.Fail(422, "package, product and purchase token are required");
            synchronized (st) {
                if (!st.seed.has("android_purchases")) st.seed.add("android_purchases", new JsonArray());
                JsonObject p = new JsonObject();
                p.addProperty("package_name", pkg);
                p.addProperty("sku", sku);
                p.addProperty("token", token);
                st.seed.getAsJsonArray("android_purchases").add(p);
            }
            return new JsonObject();
        });
    }

    private static String field(StandInServer.Call c, String snake, String camel) {
        String v = c.str(snake);
        return v != null ? v : c.str(camel);
    }

    private PurserRoutes() {}
}
