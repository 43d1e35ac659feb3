package unnamed;

import java.io.Serializable;

public class SummaryData implements Serializable {
}
