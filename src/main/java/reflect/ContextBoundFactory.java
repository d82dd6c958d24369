package reflect;

import androidx.activity.ContextOwner;

public abstract class ContextBoundFactory extends ContextFactoryBase {
    public ContextBoundFactory(ContextOwner contextOwner) {
        super(contextOwner);
    }
}
