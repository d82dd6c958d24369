package reflect;

import androidx.activity.z_2;

public abstract class ContextBoundFactory extends ContextFactoryBase {
    public ContextBoundFactory(z_2 contextOwner) {
        super(contextOwner);
    }
}
