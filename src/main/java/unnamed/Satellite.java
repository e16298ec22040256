package unnamed;

/**
 * A satellite parsed from the API; its model code is always 13.
 */
public class Satellite extends Item{

    protected Satellite( ) {
        super(0, null, null);
    }

    @Override
    public int getModelType() {
        // Fixed at 13, so setModelType changes the field but never this result.
        return 13;
    }

}
