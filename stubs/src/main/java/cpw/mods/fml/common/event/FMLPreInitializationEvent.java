package cpw.mods.fml.common.event;

/**
 * Stand-in for FML's pre-initialization event, handed to each mod's preInit handler.
 */
public class FMLPreInitializationEvent {
}
