package app.data.realm;

import io.realm.internal.Table;

/** Stand-in for Realm's class schema under the app's name: the same schema as e.b.z. */
public class z extends e.b.z {
    public z(Table table) {
        super(table);
    }
}
