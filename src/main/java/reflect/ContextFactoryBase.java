package reflect;

import androidx.activity.ContextOwner;

public abstract class ContextFactoryBase {
    public final ContextOwner contextOwner;

    public ContextFactoryBase(ContextOwner contextOwner) {
        this.contextOwner = contextOwner;
    }
}
