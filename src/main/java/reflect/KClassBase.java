package reflect;

public interface KClassBase {
    Class getJClass();
}
