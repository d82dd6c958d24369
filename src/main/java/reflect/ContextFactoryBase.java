package reflect;

import androidx.activity.z_2;

public abstract class ContextFactoryBase {
    public final z_2 contextOwner;

    public ContextFactoryBase(z_2 contextOwner) {
        this.contextOwner = contextOwner;
    }
}
