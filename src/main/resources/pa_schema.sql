-- Tables and views the PA plug-ins read; each model's own table pa_<tablenumber> comes with the data.
CREATE TABLE IF NOT EXISTS t_pa_sharerulenew (fid BIGINT PRIMARY KEY, fsendrate DECIMAL(19, 2), fmodifytime TIMESTAMP);
CREATE OR REPLACE VIEW pa_sharerulenew AS SELECT fid AS id FROM t_pa_sharerulenew;
-- One row per dimension entry of an analysis model.
CREATE TABLE IF NOT EXISTS pa_analysismodel (tablenumber VARCHAR(100), "dimension_entry.dimension.number" VARCHAR(100),
    "dimension_entry.necessity_dim" VARCHAR(10));
