package quirk;

/** Registered on setups whose session output surfaces must be ordered by priority. */
public interface SurfacePriorityQuirk {
}
