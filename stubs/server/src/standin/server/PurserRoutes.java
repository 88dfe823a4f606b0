// Stands in for the app's own server's purchase records (BillingServiceRetrofit's owned products):
// what the signed-in account owns is what its startup data lists (the seed's startup block's
// owned_products), so the search and archive screens read the same ownership as the start.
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
    }

    private PurserRoutes() {}
}
