-- Sample data for the example: run with the window 2026-12-01T00:00 to 2026-12-02T00:00.
RUNSCRIPT FROM 'classpath:/pa_schema.sql';
INSERT INTO t_pa_sharerulenew VALUES (1, NULL, NULL), (2, 0, NULL), (3, 50.00, NULL);
-- pa_cost's costcenter entry is not necessity_dim 0; pa_fee's blank entry and the model without a table add nothing.
INSERT INTO pa_analysismodel VALUES ('cost', 'org', '0'), ('cost', 'costcenter', '1'), ('fee', 'bizorg', '0'),
    ('fee', ' ', '0'), ('', 'org', '0');
CREATE TABLE pa_cost (id BIGINT, org BIGINT, datastatus INT, createtime TIMESTAMP);
INSERT INTO pa_cost VALUES (1, 100, -1, '2026-12-01 08:00:00'), (2, 100, -1, '2026-12-02 00:00:00'),
    (3, 101, 0, '2026-12-01 09:00:00'), (4, 102, -1, '2026-11-30 23:00:00');
CREATE TABLE pa_fee (id BIGINT, bizorg BIGINT, datastatus INT);
INSERT INTO pa_fee VALUES (1, 102, -1), (2, 103, 1);
