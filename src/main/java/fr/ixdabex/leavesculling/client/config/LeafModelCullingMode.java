package fr.ixdabex.leavesculling.client.config;

/**
 * Controls how Sodium culls individual quads from rendered leaf block models.
 *
 * <ul>
 *     <li><strong>Off</strong>: Sodium renders every model quad.</li>
 *     <li><strong>Reduced</strong>: fully surrounded leaf models are omitted.</li>
 *     <li><strong>External</strong>: shared internal faces are removed quad by quad.</li>
 * </ul>
 */

public enum LeafModelCullingMode {
    /**
     * Lower-cased constant names form the option's translation keys, so renaming a constant
     * changes its label key.
     */
    OFF,
    REDUCED,
    EXTERNAL
}
