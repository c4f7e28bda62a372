// Stand-in for the simulator's parameter struct (the simulator is not part of this program):
// only the output file names that the results files are written from.
package inferno.sim;

public class Param
{
    public String out_results;
    public String out_occ_time_history;
    public String out_geom_time_history;
}
